/*
 * Receives ad events either as AdEvent objects or as a type string with a location.
 */
package app.network

interface AdEventListener {

	fun onEvent(event: AdEvent)

	fun reportEvent(type: String, location: String)
}
