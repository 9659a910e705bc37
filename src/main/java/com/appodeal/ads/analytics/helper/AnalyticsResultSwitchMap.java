/*
 * Builds an int array once, when the class initializes, indexed by AdRequestStatus ordinal. It
 * gives ten statuses case numbers from 1 (Successful) to 10 (IncorrectCreative), so switch code
 * looks up ordinals[status.ordinal()] instead of using the ordinal itself.
 */
package com.appodeal.ads.analytics.helper;

import com.appodeal.ads.AdRequestStatus;

// Maps AdRequestStatus ordinals to the case numbers used by switch statements in this package.
public abstract class AnalyticsResultSwitchMap {
    public static final int[] $SwitchMap$com$appodeal$ads$AdRequestStatus;

    static {
        // The length follows AdRequestStatus.values(), so any status ordinal is a valid index. A
        // status with no assignment below keeps the default 0, which matches none of the case
        // numbers 1 to 10.
        int[] ordinals = new int[AdRequestStatus.values().length];
        // Separate try blocks mean a NoSuchFieldError for one status only leaves that slot at 0.
        // For example, if Canceled were absent, Canceled would look up 0 while IncorrectCreative
        // still looks up 10.
        try {
            ordinals[AdRequestStatus.Successful.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.NoFill.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.TimeOutReached.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.Exception.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.UndefinedAdapter.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.IncorrectAdunit.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.InvalidAssets.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.Unrecognized.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.Canceled.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdRequestStatus.IncorrectCreative.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$appodeal$ads$AdRequestStatus = ordinals;
    }
}
