/*
 * Shows a five-star rating panel over the host screen and turns each tap into an integer code for
 * the host activity. Every button and the panel itself send clicks to onClick. onClick passes the
 * view id to translateIdToIndex, which updates the panel's look and returns a code. onClick then
 * hands that code to the activity through OnSelect. A SoundPool kept in a static field plays the
 * send sound.
 */
package ru.calvofen.zombiesdeadphotoeditor;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class DialogRaitingFragment extends Fragment implements View.OnClickListener, SoundPool.OnLoadCompleteListener {

    /**
     * Passed to the SoundPool constructor as the cap on sounds playing at once.
     */
    final int MAX_STREAMS = 5;
    /**
     * Static, so the send sound plays on after this dialog is removed. The next view releases it.
     */
    static SoundPool sp;
    /**
     * Sample id returned by load; it is valid only for the pool that loaded it, the current sp.
     */
    int soundIdSend;
    ImageButton btn_back;
    ImageButton btn_send;
    ImageButton btn_star1;
    ImageButton btn_star2;
    ImageButton btn_star3;
    ImageButton btn_star4;
    ImageButton btn_star5;
    PercentRelativeLayout dialogLayout;
    TextView textViewDialog;
    EditText edit;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_rating, container, false);

        // Releasing the pool left by an earlier view before making a new one keeps a single live
        // pool, and soundIdSend then always refers to the new one.
        if (sp != null) sp.release();
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdSend = sp.load(getContext(), R.raw.send, 1);

        edit = (EditText) rootView.findViewById(R.id.Edit_text);

        dialogLayout = (PercentRelativeLayout) rootView.findViewById(R.id.dialogLayout);
        // Giving the panel a listener makes it clickable, so taps on its empty area come here with
        // code -1 instead of reaching views beneath it.
        dialogLayout.setOnClickListener(this);

        textViewDialog = (TextView) rootView.findViewById(R.id.textViewDialog);
        // Loads the font from the app's assets each time the view is created; createFromAsset
        // throws if the asset is missing.
        textViewDialog.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        btn_back = (ImageButton) rootView.findViewById(R.id.btn_back);
        btn_star1 = (ImageButton) rootView.findViewById(R.id.btn_star1);
        btn_star2 = (ImageButton) rootView.findViewById(R.id.btn_star2);
        btn_star3 = (ImageButton) rootView.findViewById(R.id.btn_star3);
        btn_star4 = (ImageButton) rootView.findViewById(R.id.btn_star4);
        btn_star5 = (ImageButton) rootView.findViewById(R.id.btn_star5);
        btn_send = (ImageButton) rootView.findViewById(R.id.btn_send);

        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_star1.setOnClickListener(this);
        btn_star2.setOnClickListener(this);
        btn_star3.setOnClickListener(this);
        btn_star4.setOnClickListener(this);
        btn_star5.setOnClickListener(this);

        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Codes: 1 for four or five stars, 2 for send, 3 for one to three stars, 4 for back, and
        // -1 for any other id, such as the panel.
        int buttonIndex = translateIdToIndex(v.getId());
        // The host activity must implement OnSelect, or this cast throws ClassCastException.
        OnSelect listener = (OnSelect) getActivity();
        listener.onDialogRatingSelected(buttonIndex);
    }

    /**
     * Sets the look for the tapped control and returns its code; each star case lights every star
     * from the first up to the chosen one.
     */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.btn_star1:
                btn_star1.setBackgroundResource(R.drawable.star1);
                dialogLayout.setBackgroundResource(R.drawable.bcg2);
                btn_send.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                // Low ratings keep the dialog open: the activity does nothing for code 3, and the
                // text field and send button become visible so a message can be typed and sent.
                index = 3;
                break;
            case R.id.btn_star2:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                dialogLayout.setBackgroundResource(R.drawable.bcg2);
                btn_send.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                index = 3;
                break;
            case R.id.btn_star3:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                btn_star3.setBackgroundResource(R.drawable.star1);
                dialogLayout.setBackgroundResource(R.drawable.bcg2);
                btn_send.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                index = 3;
                break;
            case R.id.btn_star4:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                btn_star3.setBackgroundResource(R.drawable.star1);
                btn_star4.setBackgroundResource(R.drawable.star1);
                // High ratings return 1, which the activity answers by closing this dialog and
                // opening the store page.
                index = 1;
                break;
            case R.id.btn_star5:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                btn_star3.setBackgroundResource(R.drawable.star1);
                btn_star4.setBackgroundResource(R.drawable.star1);
                btn_star5.setBackgroundResource(R.drawable.star1);
                index = 1;
                break;
            case R.id.btn_back:
                index = 4;
                break;
            case R.id.btn_send:
                // Plays at full volume on both channels, priority 0, no loop, normal rate.
                sp.play(soundIdSend, 1, 1, 0, 0, 1);
                btn_send.setBackgroundResource(R.drawable.send2);
                Toast.makeText(getContext(), getString(R.string.send), Toast.LENGTH_SHORT).show();
                index = 2;
                break;
        }
        return index;
    }

    /**
     * Called as each sample finishes loading; it is empty, so nothing waits for the send sound to
     * be ready.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }
}
