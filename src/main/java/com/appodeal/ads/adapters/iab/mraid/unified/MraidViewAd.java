/*
 * Base for MRAID ads shown inside a view, such as banners. load hands the application context to
 * MraidLoadHelper.loadAd, which picks loadUrl or loadMarkup. The url route runs loadView, which
 * builds the view with a provider callback and stores it in mraidView, and the markup route goes
 * through loadViewMarkup to the provider. MraidBannerAd overrides these steps to add size checks
 * before calling up here.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.iab.utils.IabUtils;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedViewAd;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;

public class MraidViewAd extends UnifiedViewAd implements MraidAdLoader {

    /**
     * The provider must be both a UnifiedViewAd and a MraidViewAdProvider; it is cast back to
     * MraidViewAdProvider or MraidMarkupLoader as needed.
     */
    public final UnifiedViewAd delegate;
    public com.explorestack.iab.mraid.ub7f1 mraidView;

    public MraidViewAd(@NonNull MraidViewAdProvider provider) {
        delegate = (UnifiedViewAd) provider;
    }

    @Override
    public final void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedAdParams unifiedAdParams, @NonNull AdUnitParams baseAdUnitParams, @NonNull UnifiedAdCallback unifiedAdCallback) {
        // loadAd calls this object's loadUrl or loadMarkup, so any subclass overrides of those
        // methods are what actually run.
        MraidLoadHelper.loadAd(contextProvider.getApplicationContext(),
                (UnifiedViewAdParams) unifiedAdParams,
                (MraidAdUnitParams) baseAdUnitParams,
                (UnifiedViewAdCallback) unifiedAdCallback,
                this);
    }

    @Override
    public final void onDestroy() {
        if (mraidView != null) {
            mraidView.㴠();
            // Clearing the field means a second onDestroy, or a later prepareToShow, skips the
            // view.
            mraidView = null;
        }
    }

    @Override
    public final void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedAdParams adObject) {
        // Routing through prepareToShow makes the base-class preparation run before the view
        // receives the activity.
        prepareToShow(activity, (UnifiedViewAdParams) adObject);
    }

    public void loadView(
            @NonNull Context context,
            @NonNull UnifiedViewAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedViewAdCallback callback) {
        // Subclasses such as MraidBannerAd call loadView directly, so the type check is repeated
        // here.
        if (!IabUtils.isValidAdUnitType(contentParams.adUnitType)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        MraidViewCallback mraidViewCallback = ((MraidViewAdProvider) delegate).createViewCallback(params, contentParams, callback);

        // The view is built from url, load type (FullLoad when fullLoad is true, otherwise
        // Stream), skippable and placement; unlike the fullscreen view, no orientation is applied.
        mraidView = new com.explorestack.iab.mraid.ub7f1.u7a25()
                .邉(contentParams.url)
                .蓮(contentParams.fullLoad ? MraidTypes.LoadType.FullLoad : MraidTypes.LoadType.Stream)
                .闶(contentParams.skippable)
                .従(mraidViewCallback)
                .䂉(contentParams.placement)
                .卭(context);
        mraidView.鹶(contentParams.adUnitType);

    }

    @Override
    public void loadUrl(@NonNull Context context, @NonNull UnifiedAdParams unifiedAdParams, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedAdCallback callback) {
        // MraidBannerAd overrides loadUrl to route through its size check in loadBanner instead.
        loadView(context, (UnifiedViewAdParams) unifiedAdParams, contentParams, (UnifiedViewAdCallback) callback);
    }

    public final void prepareToShow(@NonNull Activity activity, @NonNull UnifiedViewAdParams adObject) {
        super.onPrepareToShow(activity, adObject);

        if(mraidView != null) {
            // Only a built view receives the activity; before a url load, or after onDestroy,
            // nothing happens.
            mraidView.掱(activity);
        }
    }

    public void loadViewMarkup(
            @NonNull Context context,
            @NonNull UnifiedViewAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedViewAdCallback callback,
            @NonNull String markup) {
        ((MraidMarkupLoader) delegate).loadMarkup(
                context,
                params,
                contentParams,
                callback,
                markup);

    }

    @Override
    public void loadMarkup(@NonNull Context context, @NonNull UnifiedAdParams params, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedAdCallback callback, @NonNull String markup) {
        // loadViewMarkup is called virtually, so a subclass override such as MraidBannerAd's size
        // check also runs on this route.
        loadViewMarkup(context, (UnifiedViewAdParams) params, contentParams, (UnifiedViewAdCallback) callback, markup);
    }
}
