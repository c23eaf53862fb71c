/*
 * Runs the app's main menu with a pulsing ad icon, a banner, Unity video ads and an interstitial.
 * It also has buttons that start the camera flow, open the store or show the rating dialog.
 * onCreate builds the click and camera sounds and the UI font in static fields that other screens
 * can read. Start goes through an optional interstitial to a permission chain, camera first and
 * then storage, that ends by opening CameraActivity. Rate adds DialogRaitingFragment under the tag
 * "dialog_rating", and its codes come back through onDialogRatingSelected.
 */
package ru.calvofen.zombiesdeadphotoeditor;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.appache.appacheads.AdsIcon;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener, OnSelect {

    /**
     * Request codes that onRequestPermissionsResult uses to tell the camera answer from the
     * storage answer.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    InterstitialAd mInterstitialAd;
    static UnityAds mUnityAds;
    static boolean AppacheAdsShown = false;
    static SoundPool SP;
    static int ClickSoundID;
    static int CameraSoundID;
    static Typeface UI_Font;
    /**
     * Unlock flags set by the Unity ad finish callback; Group4Unlocking decides which of the two
     * flags a finished ad sets.
     */
    static boolean Group4Unlocked;
    static boolean Group4Unlocking;
    static boolean Group5Unlocked;
    /**
     * Counts taps on Start, MoreGames and Rate; being static, it survives the activity being
     * recreated while the process lives, and closing an interstitial resets it to 0.
     */
    static int InterstitialCounter = 0;

    /**
     * Ad icon, polled by run until its image is available, then shown through the support fragment
     * manager when the icon view is tapped.
     */
    private AdsIcon appacheIcon;
    private ImageView adsIconImage;
    private Handler h;
    private Bitmap iconImage;
    private Runnable run;
    private boolean bitmapSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        adsIconImage = (ImageView) findViewById(R.id.imageViewIcon);
        appacheIcon = new AdsIcon();
        requestNewAppacheIcon();
        iconInitialize();
        adsIconImage.setOnTouchListener(this);
        // Scales the icon between 100% and 110% on both axes, reversing each second, forever; the
        // set plays both animators together.
        ObjectAnimator xicon = ObjectAnimator.ofFloat(adsIconImage, "scaleX", 1f, 1.1f);
        xicon.setDuration(1000);
        xicon.setRepeatCount(ValueAnimator.INFINITE);
        xicon.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator yicon = ObjectAnimator.ofFloat(adsIconImage, "scaleY", 1f, 1.1f);
        yicon.setDuration(1000);
        yicon.setRepeatCount(ValueAnimator.INFINITE);
        yicon.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet icon = new AnimatorSet();
        icon.play(xicon).with(yicon);
        icon.setDuration(1000);
        icon.setInterpolator(new AccelerateDecelerateInterpolator());
        icon.start();

        mUnityAds = new UnityAds();

        final IUnityAdsListener UnityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String zoneId) {

            }

            @Override
            public void onUnityAdsStart(String zoneId) {

            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState state) {

                // Any finish, whatever its FinishState, unlocks a group: group 4 if its unlock is
                // in progress, otherwise group 5.
                if (Group4Unlocking)
                    Group4Unlocked = true;
                else
                    Group5Unlocked = true;


            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            }
        };

        // Initialization is skipped where Unity Ads is not supported, so the listener then never
        // fires.
        if (UnityAds.isSupported()) {
            UnityAds.initialize(this, "UNITY_GAME_ID", UnityAdsListener);

        }

        AdView AdView1 = (AdView) findViewById(R.id.AdCustomView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView1.loadAd(adRequest);
        // A recreated activity releases the previous pool first.
        if (SP != null) SP.release();
        // SDK_INT above LOLLIPOP means API 22 or later, which takes the builder path with game
        // usage attributes; older versions use the stream-type constructor, and both allow only
        // one stream at a time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            SoundPool.Builder SPBuilder = new SoundPool.Builder();
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SPBuilder.setAudioAttributes(attributes);
            SPBuilder.setMaxStreams(1);
            SP = SPBuilder.build();

        } else {

            SP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        }

        // Sample ids are static so that screens other than this one can play them through the
        // static SP.
        ClickSoundID = SP.load(this, R.raw.click, 1);

        CameraSoundID = SP.load(this, R.raw.camera, 1);

        UI_Font = Typeface.createFromAsset(getAssets(), "fonts/zombie.ttf");

        // One Animation object drives both buttons, so they scale in step.
        Animation Scaling = AnimationUtils.loadAnimation(this, R.anim.scaling);
        Button ButtonStart = (Button) findViewById(R.id.button_start);
        ButtonStart.setTypeface(UI_Font);
        ButtonStart.startAnimation(Scaling);

        Button ButtonMoreGames = (Button) findViewById(R.id.button_more_games);
        ButtonMoreGames.setTypeface(UI_Font);
        ButtonMoreGames.startAnimation(Scaling);

    }

    @Override
    protected void onResume() {

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();


        // A fresh interstitial is built and loaded on every resume, replacing the previous one.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Closing the ad resets the counter and continues the Start flow that the ad
                // interrupted, so the user still reaches the camera.
                InterstitialCounter = 0;
                CheckPermissionsAndStart();
            }

            public void onAdLoaded() {
            }
        });

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Denial of either permission does nothing, leaving the user on this menu.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Camera granted: move on to the storage check, which may ask again.
                    CheckWriteExternalStorage();

                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // When request is cancelled, the results array are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Storage granted at the end of the chain, after the camera, so the camera
                    // screen opens.
                    Intent CameraActivity1 = new Intent(this, CameraActivity.class);
                    startActivity(CameraActivity1);

                }

            }
        }
    }

    /**
     * First step of the chain, so the camera permission is always asked for before storage; if the
     * camera is already granted, it goes straight to the storage step.
     */
    public void CheckPermissionsAndStart()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            CheckWriteExternalStorage();
        }
    }

    /**
     * Second step; it opens CameraActivity at once when storage is already granted, otherwise the
     * answer arrives in onRequestPermissionsResult.
     */
    public void CheckWriteExternalStorage()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_STORAGE);
        } else {
            Intent CameraActivity1 = new Intent(this, CameraActivity.class);
            startActivity(CameraActivity1);
        }
    }

    /**
     * The counter lets the first counted tap through and shows a loaded ad from the next one on.
     * For example, Rate (1) then Start (2) shows the ad, while Start alone (1) goes straight to
     * the permissions. Without a loaded ad, the flow continues directly.
     */
    public void Start(View v) {

        InterstitialCounter++;
        // Full volume on both channels, priority 0, no loop, normal rate.
        SP.play(ClickSoundID, 1, 1, 0, 0, 1);

        if (mInterstitialAd.isLoaded() && InterstitialCounter > 1)
            mInterstitialAd.show();
        else
            CheckPermissionsAndStart();

    }

    public void MoreGames(View v)
    {
        InterstitialCounter++;
        SP.play(ClickSoundID, 1, 1, 0, 0, 1);
        // ACTION_VIEW on a store web address lets the system choose the store app or a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
        startActivity(browserIntent);
    }

    /**
     * Adds the rating dialog over the R.id.main container; the tag is what onDialogRatingSelected
     * searches for when removing it.
     */
    public void Rate(View v)
    {
        InterstitialCounter++;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
        fragmentTransaction.add(R.id.main, dialogRaitingFragment, "dialog_rating");
        // commitAllowingStateLoss does not throw if the state was already saved, at the cost of
        // the change being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void requestNewAppacheIcon() {
        appacheIcon.LoadAd("APPACHE_ADS_KEY", getApplicationContext());

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so only the action type is compared; the icon
        // opens when the finger is released.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.imageViewIcon:
                        ShowIcon();
                        break;
                }
                break;
        }
        // Returning true consumes every touch on the icon, including the down event needed to
        // receive the later up.
        return true;
    }

    private void ShowIcon()
    {
        // Taps before the ad has loaded are ignored.
        if (appacheIcon.isLoaded()) {
            appacheIcon.show(getSupportFragmentManager(), "tag");
        }
    }

    private void iconInitialize() {

        // The callback returns false, so messages fall through to the handler's default handling;
        // the handler is used only to post run.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        // Polls the ad icon every 500 ms and shows its image once loaded
        run = new Runnable() {
            public void run() {

                if (appacheIcon.isLoaded()) {

                    iconImage = appacheIcon.getImage();
                    if (iconImage != null) {

                        adsIconImage.setImageBitmap(iconImage);
                        bitmapSet = true;
                    }
                }
                // Reposts itself every 500 ms whether or not the image is set, so polling
                // continues until onDestroy removes it.
                h.postDelayed(this, 500);
            }
        };

        h.post(run);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (h != null) {
            // Removing the pending callback stops the polling loop from touching views of a
            // destroyed activity.
            h.removeCallbacks(run);
        }
    }

    @Override
    public void onDialogRatingSelected(int buttonIndex) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Intent intent;

        // Code 1 removes the dialog and opens this app's store page; codes 2 (send) and 4 (back)
        // only remove it; code 3 and -1 fall through, leaving the dialog shown.
        switch (buttonIndex){

            case 1:

                intent = new Intent(Intent.ACTION_VIEW);
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
                fragmentTransaction.commitAllowingStateLoss();
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(intent);
                break;

            case 2:
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
                fragmentTransaction.commitAllowingStateLoss();
                break;

            case 4:
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
                fragmentTransaction.commitAllowingStateLoss();
                break;

        }
    }
}
