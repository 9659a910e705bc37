/*
 * Builds the event marking the start of a waterfall round, classing it as precache, main or
 * post-bid from the ad unit and the request's parent chain, and copying the request's type,
 * segment and impression id.
 */
package com.appodeal.ads.analytics.helper

import com.appodeal.ads.AdRequest
import com.appodeal.ads.AdUnit
import com.appodeal.ads.analytics.models.MediationEvent
import com.appodeal.ads.analytics.models.WaterfallType

object MediationEvents {
    @JvmStatic
    fun buildRoundStart(
        adRequest: AdRequest,
        adUnit: AdUnit,
    ): MediationEvent.WaterfallRoundStart {
        // Precache is checked first, so a precache unit is labelled Precache even when its request
        // has a parent.
        val type = when {
            adUnit.isPrecache -> WaterfallType.Precache
            adRequest.parentRequest == null -> WaterfallType.Main
            else -> {
                // Post-bid depth is the number of requests up the parent chain
                var depth = 0
                var cur: AdRequest? = adRequest.parentRequest
                while (cur != null) {
                    cur = cur.parentRequest
                    depth++
                }
                // For example, a request whose parent has no parent gives PostBid(1).
                WaterfallType.PostBid(depth)
            }
        }
        val adType = adRequest.type
        val segmentId = adRequest.segmentId ?: ""
        val impressionId = adRequest.impressionId

        return MediationEvent.WaterfallRoundStart(type, adType, impressionId, segmentId)
    }
}
