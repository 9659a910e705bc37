/*
 * Turns Unity Ads show events into calls on an UnifiedFullscreenAdCallback. Show start, click,
 * failure and completion each become the matching callback call, and completion always ends with
 * onAdClosed.
 */
package com.appodeal.ads.adapters.unityads;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public final class UnityShowListener implements IUnityAdsShowListener {

    public final UnifiedFullscreenAdCallback callback;

    public UnityShowListener(UnifiedFullscreenAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
        callback.printError(message, unityAdsShowError);
        // The ShowError carries the Unity error's enum ordinal as its numeric code, so that code
        // depends on the constant's position within UnityAdsShowError.
        callback.onAdShowFailed(new ShowError.NetworkShowError.ErrorOnCallback(message, unityAdsShowError.ordinal()));
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        callback.onAdShown();
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
        callback.onAdClicked();

    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
        // Only the COMPLETED state reports onAdFinished. Any other completion state closes the ad
        // without it, and onAdClosed follows in every case.
        if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            callback.onAdFinished();
        }
        callback.onAdClosed();
    }
}
