/*
 * Declares the two load routes that MraidLoadHelper.loadAd chooses between: loadUrl when the ad
 * unit type is valid, and loadMarkup otherwise.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;

public interface MraidAdLoader {

    void loadUrl(
            @NonNull Context context,
            @NonNull UnifiedAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedAdCallback callback);

    /**
     * The markup argument is contentParams.markup, already checked by the helper to be non-empty
     * after trimming.
     */
    void loadMarkup(
            @NonNull Context context,
            @NonNull UnifiedAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedAdCallback callback,
            @NonNull String markup);
}
