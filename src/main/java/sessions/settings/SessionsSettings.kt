package sessions.settings

import com.google.firebase.Firebase
import com.google.firebase.app
import com.google.firebase.sessions.FirebaseSessionsComponent
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

internal class SessionsSettings(
    private val localOverrideSettings: SettingsSource,
    private val remoteSettings: SettingsSource
) {

    companion object {
        fun getInstance(): SessionsSettings = Firebase.app
            .get(FirebaseSessionsComponent::class.java)
            .sessionsSettings
    }

    /**
     * Zero, negative and infinite durations fail, so such values fall through to the next source.
     */
    private fun Duration.isValidTimeout() = this.isPositive() && this.isFinite()

    /**
     * Inclusive 0.0 to 1.0; NaN fails both comparisons and is rejected.
     */
    private fun Double.isValidSamplingRate() = this >= 0.0 && this <= 1.0

    /**
     * Call each setting source to fetch new settings.
     */
    suspend fun updateSettings() {
        // Local fetch finishes before remote starts; if it throws, the remote fetch is skipped.
        localOverrideSettings.fetchSettings()
        remoteSettings.fetchSettings()
    }

    /**
     * Whether or not sessions should be sent for this session. If set, local override settings take
     * precedence over remote settings.
     *
     * The default value is true when neither source provides the flag.
     */
    val isSessionsEnabled: Boolean
        get() = localOverrideSettings.sessionEnabled
            ?: remoteSettings.sessionEnabled ?: true

    /**
     * The proportion of the logged sessions that will actually be reported. If set, local override
     * settings take precedence over remote settings.
     *
     * The default sampling rate is 1.0.
     */
    val samplingRate: Double
        get() {
            val localOverrideSamplingRate = localOverrideSettings.samplingRate
            // An out-of-range override such as 1.5 is skipped, not clamped, so the remote value
            // can apply.
            if (localOverrideSamplingRate != null &&
                localOverrideSamplingRate.isValidSamplingRate()
            ) {
                return localOverrideSamplingRate
            }
            val remoteSamplingRate = remoteSettings.samplingRate
            if (remoteSamplingRate != null && remoteSamplingRate.isValidSamplingRate()) {
                return remoteSamplingRate
            }
            // Default sampling rate of 1.0
            return 1.0
        }

    /**
     * The session restart timeout. If set, local override settings take precedence over remote
     * settings. The default timeout is 30 minutes.
     */
    val sessionRestartTimeout: Duration
        get() {
            localOverrideSettings.sessionRestartTimeout?.let {
                if (it.isValidTimeout()) {
                    return it
                }
            }
            remoteSettings.sessionRestartTimeout?.let {
                if (it.isValidTimeout()) {
                    return it
                }
            }
            // Reached when neither source gives a positive finite duration.
            return 30.minutes
        }
}
