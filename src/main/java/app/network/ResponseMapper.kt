/*
 * Converts a list of error strings into SdkErrors through SdkErrors.fromStrings.
 */
package app.network

fun List<String>.toSdkErrors() = SdkErrors.fromStrings(this)
