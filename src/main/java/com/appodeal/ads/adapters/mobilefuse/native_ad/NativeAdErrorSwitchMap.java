package com.appodeal.ads.adapters.mobilefuse.native_ad;

import com.appodeal.ads.networking.LoadingError;

// Maps LoadingError ordinals to the case numbers used by switch statements in this package.
public abstract class NativeAdErrorSwitchMap {
    public static final int[] $SwitchMap$com$appodeal$ads$networking$LoadingError;

    static {
        int[] ordinals = new int[LoadingError.values().length];
        try {
            // ShowFailed gets case 1. Every other ordinal stays 0, so a switch over this array
            // falls to its default branch for them.
            ordinals[LoadingError.ShowFailed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$appodeal$ads$networking$LoadingError = ordinals;
    }
}
