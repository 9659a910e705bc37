package com.appodeal.ads.context;

import kotlin.Lazy;

import KotlinResult.LazyFactoryKt;

public abstract class ContextProviders {

    /**
     * Created from ContextHolderFactory on first getValue() and shared afterwards.
     */
    public static final Lazy lazyProvider = LazyFactoryKt.lazy(ContextHolderFactory.INSTANCE);
}
