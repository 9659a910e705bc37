/*
 * Groups four connection-type values into one data record; only openRTBConnectionType is non-null.
 */
package app.network

internal data class ReachabilityBodyFields(
    val cellularConnectionType: Int?,
    val connectionTypeFromActiveNetwork: Int?,
    val detailedConnectionType: String?,
    val openRTBConnectionType: ConnectionType
)
