package com.appodeal.ads;

/**
 * Stand-in for the Appodeal ad SDK's interstitial listener: the events the stand-in Appodeal
 * reports for an interstitial ad.
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
