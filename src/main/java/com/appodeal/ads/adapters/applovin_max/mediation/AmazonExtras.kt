/*
 * Fetches Amazon bids for configured slots and attaches them as local extra parameters on AppLovin
 * MAX interstitial, rewarded and banner ads. Each extension passes its format to loadBids and sets
 * every returned name/value pair on the ad, so it has to finish before the ad is loaded. loadBids
 * checks SDK availability through a lazily cached AmazonSdkCheck, then picks a loader and an ad
 * size for each slot from the format. Slots that fail a check, and formats with no matching
 * branch, add nothing.
 */
package com.appodeal.ads.adapters.applovin_max.mediation

import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.AmazonBannerBlock
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.AmazonInterstitialLoader
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.AmazonVideoLoader
import com.appodeal.ads.ext.logInternal

/**
 * Computed on first access and then cached, so the SDK check runs at most once per process.
 */
private val amazonAvailable: Lazy<Boolean> = lazy(AmazonSdkCheck)

internal suspend fun MaxInterstitialAd.addInterstitialExtras(
    slots: ArrayList<AmazonAdSlot>,
) {
    // Each pair's first element is the extra's name and the second is its value, as returned by
    // the loader for one slot.
    loadBids(slots, MaxAdFormat.INTERSTITIAL).forEach {
        setLocalExtraParameter(it.first, it.second)
    }
}

internal suspend fun MaxRewardedAd.addRewardedExtras(
    slots: ArrayList<AmazonAdSlot>
) {
    loadBids(slots, MaxAdFormat.REWARDED).forEach {
        setLocalExtraParameter(it.first, it.second)
    }
}

internal suspend fun MaxAdView.addBannerExtras(
    slots: ArrayList<AmazonAdSlot>,
    maxAdFormat: MaxAdFormat
) {
    loadBids(slots, maxAdFormat).forEach {
        setLocalExtraParameter(it.first, it.second)
    }
}

// Collects Amazon bid parameters for each slot that the given format supports.
private suspend fun loadBids(
    slots: ArrayList<AmazonAdSlot>,
    maxAdFormat: MaxAdFormat
): List<Pair<String, Any>> {
    // mapNotNull is inline, so the suspend loader calls run one after another in slot order, and
    // null results are dropped.
    val bids = slots
        .mapNotNull {
            // Checked inside the loop, so with the SDK missing each slot logs and is skipped; an
            // empty slot list never runs the check.
            if (!amazonAvailable.value) {
                logInternal("AmazonAdLoader", "Amazon SDK is not available")
                return@mapNotNull null
            }
            // The cast reads the AmazonSlot fields, and a slot with an empty UUID is logged and
            // skipped before any request is made.
            val slotUuid = (it as AmazonSlot).slotUuid
            if (slotUuid.isEmpty()) {
                logInternal("AmazonAdLoader", "Slot UUID is empty")
                return@mapNotNull null
            }
            val timeoutMs = it.timeoutMs
            when {
                maxAdFormat == MaxAdFormat.INTERSTITIAL -> {
                    // A null or unrecognised interstitialType falls to the else branch and
                    // requests the same static interstitial size as "static"; only "video"
                    // requests a 320x480 video size.
                    when (it.interstitialType) {
                        "static" -> {
                            AmazonInterstitialLoader.load(
                                dtbAdSize = DTBAdSize.DTBInterstitialAdSize(slotUuid),
                                timeoutMs = timeoutMs
                            )
                        }

                        "video" -> {
                            AmazonInterstitialLoader.load(
                                dtbAdSize = DTBAdSize.DTBVideo(
                                    320,
                                    480,
                                    slotUuid
                                ),
                                timeoutMs = timeoutMs
                            )
                        }
                        else -> {
                            AmazonInterstitialLoader.load(
                                dtbAdSize = DTBAdSize.DTBInterstitialAdSize(slotUuid),
                                timeoutMs = timeoutMs
                            )
                        }
                    }
                }
                // Rewarded always requests a 320x480 video size and ignores interstitialType.
                maxAdFormat == MaxAdFormat.REWARDED -> {
                    AmazonVideoLoader.load(
                        dtbAdSize = DTBAdSize.DTBVideo(
                            320,
                            480,
                            slotUuid
                        ),
                        timeoutMs = timeoutMs
                    )
                }
                // Banner formats map to fixed sizes: BANNER 320x50, LEADER 728x90 and MREC
                // 300x250, each run through AmazonBannerBlock with the slot's timeout.
                maxAdFormat == MaxAdFormat.BANNER -> {
                    AmazonBannerBlock(
                        dtbAdSize = DTBAdSize(
                            320,
                            50,
                            slotUuid
                        )
                    ).runStatic(timeoutMs)
                }
                maxAdFormat == MaxAdFormat.LEADER -> {
                    AmazonBannerBlock(
                        dtbAdSize = DTBAdSize(
                            728,
                            90,
                            slotUuid
                        )
                    ).runStatic(timeoutMs)
                }
                maxAdFormat == MaxAdFormat.MREC -> {
                    AmazonBannerBlock(
                        dtbAdSize = DTBAdSize(
                            300,
                            250,
                            slotUuid
                        )
                    ).runStatic(timeoutMs)
                }
                else -> {
                    // Any other format gives null, so the slot adds no extras.
                    null
                }
            }
        }
    return bids
}
