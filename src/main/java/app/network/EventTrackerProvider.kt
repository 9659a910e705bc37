/*
 * Supplies an EventTracker to whoever holds this interface.
 */
package app.network

interface EventTrackerProvider {
    fun getEventTracker(): EventTracker
}
