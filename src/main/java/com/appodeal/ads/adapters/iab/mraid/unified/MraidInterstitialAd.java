/*
 * Interstitial variant of the fullscreen MRAID callback; it adds nothing, so closing reports only
 * onAdClosed.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import com.appodeal.ads.unified.UnifiedInterstitialCallback;

public final class MraidInterstitialAd extends MraidFullscreenAdBase {
    public MraidInterstitialAd(Context context, UnifiedInterstitialCallback callback, MraidAdUnitParams params) {
        super(context, callback, params);
    }
}
