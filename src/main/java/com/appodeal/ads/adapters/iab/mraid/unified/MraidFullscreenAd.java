/*
 * Loads and shows fullscreen MRAID ads. load passes the application context to
 * MraidLoadHelper.loadAd, which calls back into loadUrl or loadMarkup. The url route reaches
 * loadFullscreen, which builds the view with a callback object from the provider and keeps it in
 * mraidView, while the markup route is handed to the provider. show and onDestroy act on that
 * stored view.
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
import com.appodeal.ads.unified.UnifiedFullscreenAd;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.explorestack.iab.mraid.MraidActivity;

public final class MraidFullscreenAd extends UnifiedFullscreenAd implements MraidAdLoader {

    /**
     * This is the provider from the constructor, stored as UnifiedFullscreenAd and cast back to
     * MraidFullscreenProvider or MraidMarkupLoader where needed.
     */
    public final UnifiedFullscreenAd delegate;
    public com.explorestack.iab.mraid.u87eb mraidView;

    public MraidFullscreenAd(@NonNull MraidFullscreenProvider provider) {
        // The provider must also extend UnifiedFullscreenAd, or this cast throws
        // ClassCastException.
        delegate = (UnifiedFullscreenAd) provider;
    }

    @Override
    public final void load(
            @NonNull ContextProvider contextProvider,
            @NonNull UnifiedAdParams params,
            @NonNull AdUnitParams contentParams,
            @NonNull UnifiedAdCallback callback) {
        MraidLoadHelper.loadAd(contextProvider.getApplicationContext()
                , (UnifiedFullscreenAdParams) params,
                (MraidAdUnitParams) contentParams,
                (UnifiedFullscreenAdCallback) callback,
                this);
    }

    @Override
    public final void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback callback) {
        // The view in mraidView is shown with the builder supplied by the provider; mraidView
        // stays null until loadFullscreen has built one.
        MraidActivity.㸀(activity, mraidView, ((MraidFullscreenProvider) delegate).getBuilder());
    }

    @Override
    public final void onDestroy() {
        // mraidView is null when no url load has passed the type check.
        if (mraidView != null) {
            mraidView.鍌();
        }
    }

    public final void loadFullscreen(
            @NonNull Context context,
            @NonNull UnifiedFullscreenAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedFullscreenAdCallback callback) {
        // Direct callers such as RewardedAdLoader skip MraidLoadHelper, so the type check is
        // repeated here.
        if (!IabUtils.isValidAdUnitType(contentParams.adUnitType)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        MraidFullscreenAdBase mraidFullscreenCallback = ((MraidFullscreenProvider) delegate).createFullscreenCallback(context, params, contentParams, callback);

        // The view is built from url, load type (FullLoad when fullLoad is true, otherwise
        // Stream), skippable, orientation and placement, with mraidFullscreenCallback attached.
        mraidView = com.explorestack.iab.mraid.u87eb.豉()
                .騧(contentParams.url)
                .彷(contentParams.fullLoad ? MraidTypes.LoadType.FullLoad : MraidTypes.LoadType.Stream)
                .䧢(contentParams.skippable)
                .鋧(mraidFullscreenCallback)
                .餌(contentParams.orientation)
                .鍌(contentParams.placement)
                .팡(context);
        mraidView.植(contentParams.adUnitType);
    }

    @Override
    public final void loadUrl(@NonNull Context context, @NonNull UnifiedAdParams params, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedAdCallback callback) {
        loadFullscreen(context, (UnifiedFullscreenAdParams) params, contentParams, (UnifiedFullscreenAdCallback) callback);
    }

    /**
     * The provider handles markup loading entirely; MraidFullscreenProvider guarantees it is a
     * MraidMarkupLoader.
     */
    @Override
    public final void loadMarkup(@NonNull Context context, @NonNull UnifiedAdParams params, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedAdCallback callback, @NonNull String markup) {
        ((MraidMarkupLoader) delegate).loadMarkup(
                context,
                (UnifiedFullscreenAdParams) params,
                contentParams,
                (UnifiedFullscreenAdCallback) callback,
                markup);
    }
}
