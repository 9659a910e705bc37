/*
 * Returns AppEvent.MemoryWarning on every call; it is handed to AppodealAnalytics.internalEvent on
 * low memory.
 */
package com.appodeal.ads.utils.tracker

import com.appodeal.ads.analytics.models.AppEvent

internal object MemoryWarningEventProvider : () -> AppEvent {
    override fun invoke(): AppEvent = AppEvent.MemoryWarning
}
