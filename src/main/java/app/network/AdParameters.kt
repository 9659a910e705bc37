/*
 * Value holder pairing an ad format with optional height, width and location and a required
 * impDepth.
 */
package app.network

internal data class AdParameters(
	val adType: AdFormat,
	val height: Int?,
	val width: Int?,
	val location: String?,
	val impDepth: Int,
)
