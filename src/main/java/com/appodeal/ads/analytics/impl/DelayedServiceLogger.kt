/*
 * Waits in a coroutine for services to register, then logs the named event with the general params
 * plus the given params to every registered service.
 */
package com.appodeal.ads.analytics.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class DelayedServiceLogger(
    private val logger: EventManager,
    private val params: Map<String, Any?>,
    private val eventName: String,
) {
    fun start(scope: CoroutineScope) = scope.launch {
        withTimeout(20000L) {
            runCatching {
                // General params are read before the wait, and the given params win on duplicate
                // keys.
                val allParams = logger
                    .generalParamsProvider()
                    ?.let { ParamsMapper.toMap(it) }
                    .orEmpty() + params

                // Waits until at least one service is registered
                val services = logger
                    .services
                    .first { it.isNotEmpty() }
                // Params are prepared once and shared by all services.
                val eventParams = logger.prepareParams(allParams)
                services.forEach { it.logEvent(eventName, eventParams) }
            }
        }
    }
}
