/*
 * Turns MRAID view events into fullscreen ad callbacks. Shown, loaded, closed, and load or show
 * failures map onto the matching UnifiedFullscreenAdCallback calls, and clicks open the URL
 * through contentLoader. Subclasses choose the callback type, and the close handler is the only
 * event method they can override.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.iab.utils.IabUtils;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;

public abstract class MraidFullscreenAdBase extends MraidAdBase implements com.explorestack.iab.mraid.uc179 {

    public final Context context;

    public MraidFullscreenAdBase(Context context, UnifiedFullscreenAdCallback callback, MraidAdUnitParams adParams) {
        super(callback, adParams);
        this.context = context;
    }

    @Override
    public final void 鍌(com.explorestack.iab.mraid.u87eb view) {
        ((UnifiedFullscreenAdCallback) callback).onAdShown();
    }

    /**
     * This error is logged and then reported as an expiry, not as a load or show failure.
     */
    @Override
    public final void 餌(com.explorestack.iab.mraid.u87eb view, MraidTypes.MraidError error) {
        ((UnifiedFullscreenAdCallback) callback).printError(error.getMessage(), error.getCode());
        ((UnifiedFullscreenAdCallback) callback).onAdExpired();
    }

    @Override
    public final void 斟(com.explorestack.iab.mraid.u87eb view, String script) {
    }

    /**
     * This error is logged, then converted by IabUtils.toLoadingError for the load-failed report.
     */
    @Override
    public final void 騧(com.explorestack.iab.mraid.u87eb view, MraidTypes.MraidError error) {
        ((UnifiedFullscreenAdCallback) callback).printError(error.getMessage(), error.getCode());
        ((UnifiedFullscreenAdCallback) callback).onAdLoadFailed(IabUtils.toLoadingError(error));
    }

    @Override
    public final void ᑏ(com.explorestack.iab.mraid.u87eb view) {
        ((UnifiedFullscreenAdCallback) callback).onAdLoaded();
    }

    @Override
    public final void 䧢(com.explorestack.iab.mraid.u87eb view, String callToActionUrl, ClickTypes.ClickHandler clickHandler) {
        // The ad params supply the bid id and timeout, and the ClickHandler is wrapped so the
        // click result is reported back through it.
        contentLoader.openUrl(context, callToActionUrl, adParams.bidId, adParams.timeoutMillis, new ClickListenerAdapter(this, clickHandler));
    }

    /**
     * This error is logged, then its message and code are wrapped in a network show error.
     */
    @Override
    public final void 흙(com.explorestack.iab.mraid.u87eb view, MraidTypes.MraidError error) {
        ((UnifiedFullscreenAdCallback) callback).printError(error.getMessage(), error.getCode());
        ((UnifiedFullscreenAdCallback) callback).onAdShowFailed(new ShowError.NetworkShowError.ErrorOnCallback(error.getMessage(), error.getCode()));
    }

    @Override
    public void 汙(com.explorestack.iab.mraid.u87eb view) {
        ((UnifiedFullscreenAdCallback) callback).onAdClosed();
    }
}
