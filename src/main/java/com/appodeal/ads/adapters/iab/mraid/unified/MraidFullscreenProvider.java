/*
 * Supplies what MraidFullscreenAd needs from outside: the builder passed to MraidActivity on show,
 * a callback object for each load's MRAID view, and the markup route through MraidMarkupLoader.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;

public interface MraidFullscreenProvider extends MraidMarkupLoader {

    @NonNull
    com.explorestack.iab.mraid.u4a4a getBuilder();

    @NonNull
    MraidFullscreenAdBase createFullscreenCallback(
            @NonNull Context context,
            @NonNull UnifiedFullscreenAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedFullscreenAdCallback callback
    );
}
