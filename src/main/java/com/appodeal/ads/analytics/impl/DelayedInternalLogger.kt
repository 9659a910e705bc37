/*
 * Waits in a coroutine for services to register, then sends one event, merged with the general
 * params, to the internal trackers that have internal tracking enabled.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.Event
import com.appodeal.ads.modules.common.internal.service.InternalEventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class DelayedInternalLogger(
    private val logger: EventManager,
    private val eventProvider: () -> Event,
) {
    fun start(scope: CoroutineScope) = scope.launch {
        // Waiting and sending are bounded by 20 seconds, so the event is dropped if no service
        // registers in time.
        withTimeout(20000L) {
            runCatching {
                // Waits until at least one service is registered
                val trackers = logger
                    .services
                    .first { it.isNotEmpty() }
                    .filterIsInstance<InternalEventTracker>()
                    .filter { it.isInternalEventTrackingEnabled() }
                    .toSet()
                    .ifEmpty { return@runCatching }

                val event = eventProvider()
                val params = logger
                    .generalParamsProvider()
                    ?.let { ParamsMapper.toMap(it) }
                    .orEmpty() + buildEventParams(event)
                val name = event.name
                trackers.forEach {
                    it.internalLogEvent(name, params)
                }
            }
        }
    }
}
