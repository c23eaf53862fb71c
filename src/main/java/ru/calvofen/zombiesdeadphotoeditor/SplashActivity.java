package ru.calvofen.zombiesdeadphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an interstitial before MainActivity. If none has been shown after 5 s, it moves on without
 * one.
 */
public class SplashActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    /**
     * Set by whichever comes first, ad load, timeout or leaving. The later paths then do nothing.
     */
    boolean Started;
    Handler DelayedStart;


        @Override
        protected void onCreate(Bundle savedInstanceState) {

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();


            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // An ad that loads after the 5 s timeout is never shown.
                    if (!Started)
                    {
                        Started = true;
                            mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                // Once the ad has shown, closing it is the only way onward, because the timeout
                // finds Started already set.
                Intent MainActivity = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(MainActivity);
                finish();
                }
            });

            DelayedStart = new Handler();

            // Opens the main screen after 5 s if no ad has been shown
            Runnable r = new Runnable () {

                public void run() {
                if (!Started)
                {
                Started = true;
                Intent MainActivity = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(MainActivity);
                finish();
                }
                }
            };

            DelayedStart.postDelayed(r, 5000);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving early, e.g. by back, drops the timeout and any ad that loads later.
        Started = true;
        DelayedStart.removeCallbacksAndMessages(null);
    }




}
