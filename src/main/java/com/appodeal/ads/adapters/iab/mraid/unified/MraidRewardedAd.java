/*
 * Rewarded variant of the fullscreen MRAID callback. Its close handler reports onAdFinished and
 * then onAdClosed, so every close of a rewarded ad counts as a finished view.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedRewardedCallback;

public final class MraidRewardedAd extends MraidFullscreenAdBase {

    public MraidRewardedAd(Context context, UnifiedRewardedCallback callback, MraidAdUnitParams adParams) {
        super(context, callback, adParams);
    }

    @Override
    public final void 汙(com.explorestack.iab.mraid.u87eb view) {
        ((UnifiedRewardedCallback) callback).onAdFinished();
        ((UnifiedFullscreenAdCallback) callback).onAdClosed();
    }
}
