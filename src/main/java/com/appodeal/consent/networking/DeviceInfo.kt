/*
 * Holds read-only device attributes, including the ad-tracking limit and screen width, height and
 * density; no field accepts null.
 */
package com.appodeal.consent.networking

class DeviceInfo(
    val idfa: String,
    val limitAdTracking: Boolean,
    val type: String,
    val locale: String,
    val screenWidth: Int,
    val screenHeight: Int,
    val density: Float,
    val model: String,
    val make: String,
    val osv: String,
    val colorTheme: String,
)
