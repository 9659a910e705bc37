/*
 * Turns Unity Ads load results into calls on an UnifiedFullscreenAdCallback. A successful load
 * becomes onAdLoaded. A failed load is first logged, then translated into a LoadingError, then
 * passed to onAdLoadFailed.
 */
package com.appodeal.ads.adapters.unityads;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityLoadListener implements IUnityAdsLoadListener {

    public final UnifiedFullscreenAdCallback callback;

    public UnityLoadListener(UnifiedFullscreenAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        callback.onAdLoaded();
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        // Logs the raw Unity message and error before mapping, so these details are kept even
        // though only the mapped LoadingError is passed on.
        callback.printError(message, error);
        // Starts as null. A null Unity error, or any Unity error value not listed below, leaves it
        // null, and onAdLoadFailed is still called with that null.
        LoadingError loadingError = null;
        if (error != null) {
            switch (error) {
                case TIMEOUT:
                    loadingError = LoadingError.TimeoutError;
                    break;
                case INITIALIZE_FAILED:
                    loadingError = LoadingError.RequestVerificationFailed;
                    break;
                case INVALID_ARGUMENT:
                    loadingError = LoadingError.IncorrectAdunit;
                    break;
                case INTERNAL_ERROR:
                    loadingError = LoadingError.InternalError;
                    break;
                case NO_FILL:
                    loadingError = LoadingError.NoFill;
                    break;
            }
        }
        callback.onAdLoadFailed(loadingError);
    }
}
