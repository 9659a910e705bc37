/*
 * Forwards events to the Facebook SDK's internal app-events logger, but only when the name starts
 * with "gps" and this process won the sampling draw made once in the companion object.
 */
package app.analytics.gps

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.InternalAppEventsLogger
import kotlin.random.Random

class SampledEventLogger(context: Context) {

    private val facebookLogger = InternalAppEventsLogger(context)

    /**
     * A null name never matches, so such events are dropped.
     */
    private fun isGpsEvent(eventName: String?): Boolean {
        if (eventName != null) {
            return eventName.startsWith("gps")
        }
        return false
    }

    fun logEvent(eventName: String?, parameters: Bundle?) {
        if (sampled && isGpsEvent(eventName)) {
            facebookLogger.logEventImplicitly(eventName, parameters)
        }
    }

    companion object {
        // Decided once per process: roughly one in ten thousand logs these events.
        private val sampled = Random.nextDouble() <= 0.0001
    }
}
