/*
 * Exposes the open measurement tracker and the viewability config.
 */
package app.network

internal interface OpenMeasurementComponent {
    val omSdkTracker: OmSdkTracker
    val viewabilityConfig: ViewabilityConfig
}
