/*
 * Device and app description whose defaults describe a portrait phone with zero sizes and no
 * package details.
 */
package app.network

internal data class DeviceBodyFields(
	val deviceWidth: Int = 0,
	val deviceHeight: Int = 0,
	val width: Int = 0,
	val height: Int = 0,
	val scale: Float = 0f,
	val dpi: String? = "",
	val ortbDeviceType: Int = DeviceTypes.PHONE,
	val deviceType: String = "phone",
	val packageName: String? = null,
	val versionName: String? = null,
	val isPortrait: Boolean = true,
)
