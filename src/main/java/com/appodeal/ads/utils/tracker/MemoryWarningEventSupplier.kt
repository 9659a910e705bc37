/*
 * Returns AppEvent.MemoryWarning on every invocation, exactly like MemoryWarningEventProvider.
 */
package com.appodeal.ads.utils.tracker

import com.appodeal.ads.analytics.models.AppEvent

internal object MemoryWarningEventSupplier : () -> AppEvent {
    override fun invoke(): AppEvent = AppEvent.MemoryWarning
}
