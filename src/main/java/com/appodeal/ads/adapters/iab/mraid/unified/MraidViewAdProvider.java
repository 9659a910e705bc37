/*
 * Gives MraidViewAd a callback for each load's view, built from the view params, ad unit params
 * and network callback, plus the markup route inherited from MraidMarkupLoader.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;

public interface MraidViewAdProvider extends MraidMarkupLoader {

    @NonNull
    MraidViewCallback createViewCallback(
            @NonNull UnifiedViewAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedViewAdCallback callback
    );
}
