// Stand-in for the Unity Ads SDK, which can't be had here: hears what the SDK's videos do.
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String zoneId);

    void onUnityAdsStart(String zoneId);

    void onUnityAdsFinish(String zoneId, UnityAds.FinishState state);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
