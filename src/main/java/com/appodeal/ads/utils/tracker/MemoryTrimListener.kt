/*
 * Receives Android memory callbacks. Low-memory signals are logged and reported as an analytics
 * event, trim requests are forwarded with their level to the owning MemoryWarningTracker, and
 * configuration changes are ignored.
 */
package com.appodeal.ads.utils.tracker

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.appodeal.ads.analytics.AppodealAnalytics
import com.appodeal.ads.utils.Log

internal class MemoryTrimListener(private val owner: MemoryWarningTracker) : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    override fun onLowMemory() {
        Log.log("Warning", "onLowMemory")
        AppodealAnalytics.internalEvent(MemoryWarningEventProvider)
    }

    override fun onTrimMemory(level: Int) {
        owner.trim(level)
    }
}
