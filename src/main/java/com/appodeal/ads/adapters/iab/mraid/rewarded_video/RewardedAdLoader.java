/*
 * Bridges a StreamCipher load request into the MRAID rewarded pipeline. load casts the opaque ad
 * unit params and hands them, with the stored rewarded params and callback, to the adapter's
 * fullscreenAd. onLoadFailed reports a failure straight to that same callback.
 */
package com.appodeal.ads.adapters.iab.mraid.rewarded_video;

import android.content.Context;

import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdUnitParams;
import com.appodeal.ads.adapters.iab.unified.StreamCipher;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;

public final class RewardedAdLoader implements StreamCipher {
    public final MraidRewardedAdapter adapter;
    public final UnifiedRewardedParams rewardedParams;
    public final com.appodeal.ads.unified.UnifiedRewardedCallback rewardedCallback;
    
    public RewardedAdLoader(MraidRewardedAdapter adapter, UnifiedRewardedParams rewardedParams, UnifiedRewardedCallback rewardedCallback) {
        this.adapter = adapter;
        this.rewardedParams = rewardedParams;
        this.rewardedCallback = rewardedCallback;
    }
    
    @Override
    public final void load(Context context, Object adunitParams) {
        // Any params type other than MraidAdUnitParams throws ClassCastException here, so callers
        // must always pass MraidAdUnitParams.
        MraidAdUnitParams mraidAdUnitParams = (MraidAdUnitParams) adunitParams;
        
        adapter.fullscreenAd.loadFullscreen(context, rewardedParams, mraidAdUnitParams, rewardedCallback);
    }
    
    @Override
    public final void onLoadFailed(LoadingError loadingError) {
        rewardedCallback.onAdLoadFailed(loadingError);
    }
}
