/*
 * Builds an int array once, when the class initializes, indexed by NativeAdType ordinal, with
 * values 1, 2 and 3 for CONTENT, MEDIA and APP_INSTALL. Switch code reads ordinals[type.ordinal()]
 * to pick its branch.
 */
package com.appodeal.ads.adapters.yandex.native_ad;

import com.yandex.mobile.ads.nativeads.NativeAdType;

// Maps NativeAdType ordinals to the case numbers used by switch statements in this package.
public abstract class YandexNativeAdTypeSwitchMap {
    public static final int[] $SwitchMap$com$yandex$mobile$ads$nativeads$NativeAdType;

    static {
        // Sized to the enum's constant count at run time, so every ordinal is a valid index; a
        // slot left at 0 matches no case number.
        int[] ordinals = new int[NativeAdType.values().length];
        // Each assignment has its own catch, so a constant missing at run time leaves only its own
        // slot at 0 and the other slots are still filled.
        try {
            ordinals[NativeAdType.CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NativeAdType.MEDIA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NativeAdType.APP_INSTALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$yandex$mobile$ads$nativeads$NativeAdType = ordinals;
    }
}
