/*
 * Reads the same ContextLazies.unityAdsLazy value as AppContext, so both unityAdsInstance fields
 * refer to one cached holder.
 */
package com.appodeal.ads.context;

public final class AppContextSecondary {

    public static final AppContextSecondary INSTANCE = new AppContextSecondary();

    public final AutoOnResumeActivityHolder unityAdsInstance = (AutoOnResumeActivityHolder) ContextLazies.unityAdsLazy.getValue();
}
