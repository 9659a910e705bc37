/*
 * Declares a settings source where null values mean unset and fetching does nothing by default.
 */
package sessions.settings

import kotlin.time.Duration

internal interface SettingsSource {
    suspend fun fetchSettings() {}
    val sessionEnabled: Boolean?
    val sessionRestartTimeout: Duration?
    val samplingRate: Double?
}
