/*
 * Builds an int array once, when the class initializes, indexed by AdType ordinal. It gives case
 * numbers 1 through 5 to Banner, Mrec, Interstitial, Rewarded and Native, which switch code reads
 * through ordinals[adType.ordinal()].
 */
package com.appodeal.ads.analytics.impl;

import com.appodeal.ads.modules.common.internal.adtype.AdType;

// Maps AdType ordinals to the case numbers used by switch statements in this package.
public abstract class AnalyticsAdTypeSwitchMap {
    public static final int[] $SwitchMap$com$appodeal$ads$modules$common$internal$adtype$AdType;

    static {
        // Any AdType not assigned below keeps 0, and each try block guards only its own slot
        // against a NoSuchFieldError.
        int[] ordinals = new int[AdType.values().length];
        try {
            ordinals[AdType.Banner.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.Mrec.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.Interstitial.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.Rewarded.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.Native.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$appodeal$ads$modules$common$internal$adtype$AdType = ordinals;
    }
}
