package sessions.settings

/**
 * The session configurations.
 *
 * @property [sessionEnabled] Determines whether sessions are enabled.
 * @property [sessionSamplingRate] The proportion of sessions that are reported.
 * @property [sessionRestartTimeout] The timeout after which a session is restarted.
 * @property [cacheDuration] How long the configuration is cached before expiring.
 * @property [cacheUpdatedTime] The timestamp of the last configuration refresh
 */
internal data class SessionConfigs(
    val sessionEnabled: Boolean?,
    val sessionSamplingRate: Double?,
    val sessionRestartTimeout: Int?,
    val cacheDuration: Int?,
    val cacheUpdatedTime: Long?
)
