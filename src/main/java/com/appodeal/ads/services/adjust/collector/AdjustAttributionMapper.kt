package com.appodeal.ads.services.adjust.collector

import com.adjust.sdk.AdjustAttribution
import com.appodeal.ads.ext.filterNotNullValues
import com.appodeal.ads.modules.common.internal.service.ServiceData

internal class AdjustAttributionMapper(
    val attribution: AdjustAttribution,
    val attributionId: String,
) {

    /**
     * Each value is passed on as it is. Empty strings and a NaN cost become null so that
     * filterNotNullValues can leave those keys out.
     */
    fun toServiceData(): ServiceData.Adjust {
        return ServiceData.Adjust(
            id = attributionId,
            data = mapOf(
                "tracker_token" to attribution.trackerToken?.takeIf(String::isNotEmpty),
                "tracker_name" to attribution.trackerName?.takeIf(String::isNotEmpty),
                "network" to attribution.network?.takeIf(String::isNotEmpty),
                "campaign" to attribution.campaign?.takeIf(String::isNotEmpty),
                "adgroup" to attribution.adgroup?.takeIf(String::isNotEmpty),
                "creative" to attribution.creative?.takeIf(String::isNotEmpty),
                "click_label" to attribution.clickLabel?.takeIf(String::isNotEmpty),
                "adid" to attributionId.takeIf(String::isNotEmpty),
                "cost_type" to attribution.costType?.takeIf(String::isNotEmpty),
                "cost_amount" to attribution.costAmount?.takeIf { !it.isNaN() },
                "cost_currency" to attribution.costCurrency?.takeIf(String::isNotEmpty),
                "fb_install_referrer" to attribution.fbInstallReferrer?.takeIf(String::isNotEmpty),
            ).filterNotNullValues()
        )
    }
}
