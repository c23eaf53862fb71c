// Stand-in for the ad-icon SDK, which can't be had here: a plain icon image, and a dialog that
// shows it.
package com.appache.appacheads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdsIcon extends DialogFragment {

    private Bitmap image;

    public void LoadAd(String key, Context context) {
        image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(0x8E, 0x24, 0xAA));
    }

    public boolean isLoaded() {
        return image != null;
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(image);
        return view;
    }
}
