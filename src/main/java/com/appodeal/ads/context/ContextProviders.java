/*
 * Holds a static Kotlin Lazy that calls ContextHolderFactory.INSTANCE once, on the first getValue,
 * and caches the result.
 */
package com.appodeal.ads.context;

import kotlin.Lazy;

import kotlin.LazyKt;

public abstract class ContextProviders {

    public static final Lazy lazyProvider = LazyKt.lazy(ContextHolderFactory.INSTANCE);
}
