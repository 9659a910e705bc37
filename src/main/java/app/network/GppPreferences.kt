/*
 * Reads the IAB GPP consent string and section IDs from shared preferences, returning null for a
 * missing key.
 */
package app.network

import android.content.SharedPreferences

internal class GppPreferences(private val defaultSharedPreferences: SharedPreferences) {

	fun getGppString(): String? =
		defaultSharedPreferences.getString("IABGPP_HDR_GppString", null)

	fun getGppSid(): String? =
		defaultSharedPreferences.getString("IABGPP_GppSID", null)
}
