/*
 * Callback that writes new conversion data into the service's data flow and keeps the attribution
 * ID already there.
 */
package com.appodeal.ads.services.appsflyer.collector

import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.service.ServiceData
import kotlinx.coroutines.flow.update

internal class ConversionDataCallback(
    private val service: AppsFlyerService
) : (Map<String, Any?>) -> Unit {

    override fun invoke(conversionData: Map<String, Any?>) {
        logInternal("AppsflyerService", "readExternalAttributionData conversionData: $conversionData")
        // update re-runs the lambda on a concurrent change, so an attribution ID stored in
        // parallel by AttributionIdCallback survives.
        service.dataFlow.update { currentState ->
            ServiceData.AppsFlyer(
                attributionId = currentState.attributionId,
                conversionData = conversionData,
            )
        }
    }
}
