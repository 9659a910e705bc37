/*
 * Holds one Amazon slot's UUID, its bid timeout in milliseconds and an optional interstitial type,
 * which loadBids uses to choose the request size.
 */
package com.appodeal.ads.adapters.applovin_max.mediation

internal data class AmazonSlot(
    val slotUuid: String,
    val timeoutMs: Long,
    // fullscreen[static, video]
    val interstitialType: String?
) : AmazonAdSlot {
    override fun toString(): String =
        "Amazon(slotUuid=$slotUuid, timeoutMs=$timeoutMs, interstitialType=$interstitialType)"
}
