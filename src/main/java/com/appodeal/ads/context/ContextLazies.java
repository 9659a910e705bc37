/*
 * Holds one static Lazy whose factory runs on the first getValue; AppContext and
 * AppContextSecondary share its result.
 */
package com.appodeal.ads.context;

import kotlin.Lazy;

import kotlin.LazyKt;

public abstract class ContextLazies {

    public static final Lazy unityAdsLazy = LazyKt.lazy(AutoOnResumeActivityHolderFactory.INSTANCE);
}
