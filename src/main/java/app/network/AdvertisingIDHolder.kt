/*
 * Pairs an advertising ID state with an ID that may be null.
 */
package app.network

data class AdvertisingIDHolder(val advertisingIDState: AdvertisingIDState, val advertisingID: String?)
