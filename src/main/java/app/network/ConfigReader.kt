/*
 * Builds an SdkConfig from the JSON string stored under the config key in the component's
 * preferences.
 */
package app.network

import org.json.JSONObject

val configReader: (AndroidComponent) -> SdkConfig = {
    val config = try {
        // A missing value or malformed JSON falls back to an empty JSONObject, so a config is
        // still built.
        JSONObject(it.preferences().getString("config", "{}") ?: "{}")
    } catch (e: Exception) {
        Logger.e("Error reading config from shared preferences", e)
        JSONObject()
    }
    SdkConfig(config)
}
