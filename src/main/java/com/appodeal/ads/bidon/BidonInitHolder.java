/*
 * Each holder wraps BidonInitializer.INSTANCE in its own Kotlin Lazy, which runs only on the first
 * getValue.
 */
package com.appodeal.ads.bidon;

import kotlin.Lazy;

import kotlin.LazyKt;

public final class BidonInitHolder {

    public final Lazy lazyInitializer = LazyKt.lazy(BidonInitializer.INSTANCE);
}
