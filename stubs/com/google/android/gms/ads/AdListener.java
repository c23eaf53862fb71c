// Stand-in for Google's mobile ads SDK, which can't be had here: hears what an ad does.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
