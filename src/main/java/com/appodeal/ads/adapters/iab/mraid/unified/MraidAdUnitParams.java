/*
 * Carries the settings for one MRAID ad as immutable fields, which the loaders read to choose a
 * route, build the MRAID view, and size or reject banners.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.RestrictedData;

public final class MraidAdUnitParams implements AdUnitParams {
    @Nullable public final RestrictedData restrictedData;
    /**
     * IabUtils.isValidAdUnitType checks adUnitType to choose between the url route and the markup
     * route, and the url route builds its view from url.
     */
    @NonNull public final String bidId, url, adUnitType;
    @Nullable public final String markup;
    /**
     * When a fullscreen ad is clicked, timeoutMillis is passed to openUrl together with bidId.
     */
    public final long timeoutMillis;
    public final boolean fullLoad, skippable;
    @Nullable public final String placement;
    /**
     * Banners compare width and height with the slot's maximum size, and loadBanner may load a
     * rescaled copy instead.
     */
    public final int width, height, orientation;

    public MraidAdUnitParams(@Nullable RestrictedData restrictedData,
                             @NonNull String bidId,
                             @NonNull String url,
                             @NonNull String adUnitType,
                             @Nullable String markup,
                             @Nullable String placement,
                             long timeoutMillis,
                             boolean fullLoad,
                             boolean skippable,
                             int width,
                             int height,
                             int orientation) {
        this.restrictedData = restrictedData;
        this.bidId = bidId;
        this.url = url;
        this.adUnitType = adUnitType;
        this.markup = markup;
        this.placement = placement;
        this.timeoutMillis = timeoutMillis;
        this.fullLoad = fullLoad;
        this.skippable = skippable;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
