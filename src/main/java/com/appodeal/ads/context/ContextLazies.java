package com.appodeal.ads.context;

import kotlin.Lazy;

import KotlinResult.LazyFactoryKt;

public abstract class ContextLazies {

    /**
     * Created once on first getValue(). Both context classes read their instance from this field.
     */
    public static final Lazy unityAdsLazy = LazyFactoryKt.lazy(AutoOnResumeActivityHolderFactory.INSTANCE);
}
