/*
 * Binds one context and display measurement so callers can query display compatibility and device
 * type without passing them each time.
 */
package app.network

import android.content.Context

class DeviceDetails(private val context: Context, private val displayMeasurement: DisplayMeasurement) {

    fun isDisplayCompatible(): Boolean {
        return DeviceChecks.isDisplayCompatible(context, displayMeasurement)
    }

    fun getOpenRTBDeviceType(): Int {
        // The lookup result is converted with toInt so callers get an Int.
        return DeviceTypes.getOpenRTBDeviceType(context).toInt()
    }

    fun getDeviceType(): String =
        DeviceTypes.getType(context)

}
