/*
 * Reports a loaded MRAID view to the MREC callback by casting the inherited callback back to
 * UnifiedMrecCallback; unlike the banner callback, it passes no ad index.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import com.appodeal.ads.unified.UnifiedMrecCallback;

public final class MraidMrecCallback extends MraidViewCallback {

    public MraidMrecCallback(com.appodeal.ads.unified.UnifiedMrecCallback callback, MraidAdUnitParams params) {
        super(callback, params);
    }

    @Override
    public final void onViewLoaded(com.explorestack.iab.mraid.ub7f1 view) {
        ((UnifiedMrecCallback) callback).onAdLoaded(view);
    }
}
