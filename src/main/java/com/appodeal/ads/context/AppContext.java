/*
 * Exposes, through its single INSTANCE, the holder cached by ContextLazies.unityAdsLazy; the
 * holder is resolved when INSTANCE is created.
 */
package com.appodeal.ads.context;

public final class AppContext {

    public static final AppContext INSTANCE = new AppContext();

    public final AutoOnResumeActivityHolder unityAdsInstance = (AutoOnResumeActivityHolder) ContextLazies.unityAdsLazy.getValue();
}
