/*
 * Holds the state shared by every MRAID ad callback: the network callback to report to, the ad
 * unit params, and the DeviceTypes instance whose openUrl handles click-through.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.iab.utils.DeviceTypes;
import com.appodeal.ads.unified.UnifiedAdCallback;

public abstract class MraidAdBase {

    public final UnifiedAdCallback callback;
    public final MraidAdUnitParams adParams;
    public final DeviceTypes contentLoader = new DeviceTypes();

    public MraidAdBase(
            @NonNull UnifiedAdCallback callback,
            @NonNull MraidAdUnitParams adParams) {
        this.callback = callback;
        this.adParams = adParams;
    }
}
