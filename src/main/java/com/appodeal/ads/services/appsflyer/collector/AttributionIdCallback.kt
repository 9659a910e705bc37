/*
 * Callback that writes a new attribution ID into the service's data flow and keeps the conversion
 * data already there.
 */
package com.appodeal.ads.services.appsflyer.collector

import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.service.ServiceData
import kotlinx.coroutines.flow.update

internal class AttributionIdCallback(
    private val service: AppsFlyerService
) : (String) -> Unit {

    override fun invoke(attributionId: String) {
        logInternal("AppsflyerService", "readExternalAttributionData attributionId: $attributionId")
        // update re-runs the lambda if the value changed concurrently, so conversion data written
        // at the same moment is not overwritten.
        service.dataFlow.update { currentState ->
            ServiceData.AppsFlyer(
                attributionId = attributionId,
                conversionData = currentState.conversionData,
            )
        }
    }
}
