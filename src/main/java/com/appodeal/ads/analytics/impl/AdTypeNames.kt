/*
 * Maps each ad type to the upper-case name used for it in the API.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.modules.common.internal.adtype.AdType

object AdTypeNames {
    @JvmStatic
    fun toApiString(type: AdType): String = when (type) {
        AdType.Banner -> "BANNER"
        AdType.Mrec -> "MREC"
        AdType.Interstitial -> "INTERSTITIAL"
        // Unlike the other types, this name differs from the enum entry's name.
        AdType.Rewarded -> "REWARDED_VIDEO"
        AdType.Native -> "NATIVE"
    }
}
