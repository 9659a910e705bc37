/*
 * Loads MRAID banners only if the creative fits the slot. The url and view routes go through
 * loadBanner, which loads a fitting ad as it is, loads a copy rescaled to height 50 when the
 * scaled width fits, and otherwise fails with IncorrectAdunit. The markup routes apply the same
 * test before handing off to MraidViewAd, which forwards the markup to the provider.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.iab.mraid.banner.MraidBannerAdapter;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;

public final class MraidBannerAd extends MraidViewAd {

    public MraidBannerAd(MraidBannerAdapter provider) {
        super(provider);
    }

    @Override
    public final void loadView(@NonNull Context context, @NonNull UnifiedViewAdParams viewAdParams, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedViewAdCallback unifiedViewAdCallback) {
        // This assumes the banner pipeline passes UnifiedBannerParams and UnifiedBannerCallback;
        // any other type throws ClassCastException.
        loadBanner(context, (UnifiedBannerParams) viewAdParams, contentParams, (UnifiedBannerCallback) unifiedViewAdCallback);
    }

    @Override
    public final void loadViewMarkup(@NonNull Context context, @NonNull UnifiedViewAdParams viewAdParams, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedViewAdCallback unifiedViewAdCallback, @NonNull String markup) {
        UnifiedBannerParams unifiedParams = (UnifiedBannerParams) viewAdParams;
        UnifiedAdCallback callback = (UnifiedBannerCallback) unifiedViewAdCallback;

        int width = contentParams.width;
        int height = contentParams.height;
        // Same rule as loadBanner, except the markup path is never rescaled. height 0 fails the
        // load when the first test fails.
        if ((width <= unifiedParams.getMaxWidth(context) && height <= unifiedParams.getMaxHeight(context))
                || (height > 0 && 50 * width / height <= unifiedParams.getMaxWidth(context) && 50 <= unifiedParams.getMaxHeight(context))) {
            // The callback is cast back to UnifiedViewAdCallback; it is the same banner callback
            // object that was passed in.
            super.loadViewMarkup(context, viewAdParams, contentParams, (UnifiedViewAdCallback) callback, markup);
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        }
    }

    @Override
    public final void loadUrl(@NonNull Context context, @NonNull UnifiedAdParams unifiedAdParams, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedAdCallback unifiedAdCallback) {
        loadBanner(context, (UnifiedBannerParams) unifiedAdParams, contentParams, (UnifiedBannerCallback) unifiedAdCallback);
    }

    @Override
    public final void loadMarkup(@NonNull Context context, @NonNull UnifiedAdParams unifiedAdParams, @NonNull MraidAdUnitParams contentParams, @NonNull UnifiedAdCallback unifiedAdCallback, @NonNull String markup) {
        UnifiedBannerParams unifiedParams = (UnifiedBannerParams) unifiedAdParams;
        UnifiedAdCallback callback = (UnifiedBannerCallback) unifiedAdCallback;

        int width = contentParams.width;
        int height = contentParams.height;
        // Example with a maximum of 320x50: a 300x250 ad fails the first test, and its scaled
        // width 50*300/250 = 60 fits with 50 <= 50, so the markup load goes ahead.
        if ((width <= unifiedParams.getMaxWidth(context) && height <= unifiedParams.getMaxHeight(context))
                || (height > 0 && 50 * width / height <= unifiedParams.getMaxWidth(context) && 50 <= unifiedParams.getMaxHeight(context))) {
            // super.loadMarkup calls loadViewMarkup, which dispatches back to this class's
            // override, so the size test runs a second time before the markup reaches the
            // provider.
            super.loadMarkup(context, unifiedAdParams, contentParams, callback, markup);
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        }
    }

    /**
     * This is the size gate for the url and view routes; the rescaled copy keeps every other field
     * of contentParams unchanged.
     */
    public final void loadBanner(
            @NonNull Context context,
            @NonNull UnifiedBannerParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedBannerCallback callback) {
        int width = contentParams.width;
        int height = contentParams.height;

        // When the ad already fits, for example a 320x50 ad in a 320x50 slot, it loads with its
        // own params.
        if (width <= params.getMaxWidth(context) && height <= params.getMaxHeight(context)) {
            super.loadView(context, params, contentParams, callback);
        } else if (height > 0 && 50 * width / height <= params.getMaxWidth(context) && 50 <= params.getMaxHeight(context)) {
            // Too big: scale down to a height of 50 keeping the aspect ratio
            MraidAdUnitParams transformMraidAdUnitParams = new MraidAdUnitParams(
                    contentParams.restrictedData,
                    contentParams.bidId,
                    contentParams.url,
                    contentParams.adUnitType,
                    contentParams.markup,
                    contentParams.placement,
                    contentParams.timeoutMillis,
                    contentParams.fullLoad,
                    contentParams.skippable,
                    50 * width / height,
                    50,
                    contentParams.orientation);

            // Integer division truncates: a 728x90 ad gives 50*728/90 = 36400/90 = 404, so the
            // view loads at 404x50 when the maximum width is at least 404.
            super.loadView(context, params, transformMraidAdUnitParams, callback);
        } else {
            // This branch is reached when neither size fits, including any oversized ad with
            // height 0 and any slot whose maximum height is below 50.
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        }
    }
}
