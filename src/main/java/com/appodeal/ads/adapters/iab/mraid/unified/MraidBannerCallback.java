/*
 * Reports a loaded MRAID view to the banner callback together with the adIndex fixed at
 * construction, casting the inherited callback field back to UnifiedBannerCallback.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import com.appodeal.ads.unified.UnifiedBannerCallback;

public final class MraidBannerCallback extends MraidViewCallback {

    public final int adIndex;

    public MraidBannerCallback(com.appodeal.ads.unified.UnifiedBannerCallback callback, MraidAdUnitParams params, int adIndex) {
        super(callback, params);
        this.adIndex = adIndex;
    }

    @Override
    public final void onViewLoaded(com.explorestack.iab.mraid.ub7f1 view) {
        ((UnifiedBannerCallback) callback).onAdLoaded(view, adIndex);
    }
}
