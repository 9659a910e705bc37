/*
 * Builds a TrackingUrl from the url and shouldDismiss fields of an optional JSON object.
 */
package app.network

import org.json.JSONObject

class InfoIconJsonParser {
    fun parseShouldDismiss(json: JSONObject?) = json?.getBooleanOrNull("shouldDismiss")

    /**
     * A null object or a missing key both give an empty url.
     */
    fun parseUrl(json: JSONObject?) = json?.optString("url", "")
        ?: ""

    fun parseAction(json: JSONObject?) = TrackingUrl(parseUrl(json), parseShouldDismiss(json))
}
