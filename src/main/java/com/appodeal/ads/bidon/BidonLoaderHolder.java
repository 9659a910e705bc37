/*
 * Shares one Kotlin Lazy that invokes BidonSettingsProvider.INSTANCE on the first getValue and
 * caches the result.
 */
package com.appodeal.ads.bidon;

import kotlin.Lazy;

import kotlin.LazyKt;

public abstract class BidonLoaderHolder {

    public static final Lazy lazyLoader = LazyKt.lazy(BidonSettingsProvider.INSTANCE);
}
