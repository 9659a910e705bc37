package app.network

/**
 * SDK Event Tracking configuration
 */

data class TrackingConfig(
    val isEnabled: Boolean = false,
    val blackList: List<SdkErrors> = TrackingDefaults.defaultBlackList(),
    val endpoint: String = "https://events.tracking.example/track/sdk",
    val eventLimit: Int = 10,
    val windowDuration: Int = 60,
    val persistenceEnabled: Boolean = true,
    val persistenceMaxEvents: Int = 100
)
