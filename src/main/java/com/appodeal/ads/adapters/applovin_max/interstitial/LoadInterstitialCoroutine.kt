/*
 * Adds Amazon bid extras for the adapter's slots to the interstitial, then starts the MAX load, so
 * the extras are already set when loading begins.
 */
package com.appodeal.ads.adapters.applovin_max.interstitial

import com.applovin.mediation.ads.MaxInterstitialAd
import com.appodeal.ads.adapters.applovin_max.AppLovinMaxAdapter
import com.appodeal.ads.adapters.applovin_max.mediation.addInterstitialExtras

internal suspend fun MaxInterstitialAd.loadInterstitialCoroutine(
    applovinMaxAdapter: AppLovinMaxAdapter
) {
    addInterstitialExtras(applovinMaxAdapter.amazonSlots)
    loadAd()
}
