/*
 * Single-method contract for loading an ad from markup. Both provider interfaces extend it, and
 * MraidFullscreenAd and MraidViewAd forward their markup route through it.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;

public interface MraidMarkupLoader {

    void loadMarkup(
            @NonNull Context context,
            @NonNull UnifiedAdParams params,
            @NonNull MraidAdUnitParams contentParams,
            @NonNull UnifiedAdCallback callback,
            @NonNull String markup);
}
