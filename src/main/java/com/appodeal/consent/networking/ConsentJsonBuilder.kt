/*
 * Writes a consent check request body into a JSON builder as app, device, sdk, consent, coppa and
 * ver entries, taking every value except ver from one ConsentInfo.
 */
package com.appodeal.consent.networking

import com.appodeal.ads.ext.JsonObjectBuilder
import com.appodeal.ads.ext.jsonObject

/**
 * Implementing the function type lets an instance be passed to jsonObject like a builder lambda,
 * as DeviceJsonBuilder is for the device entry.
 */
class ConsentJsonBuilder(private val config: ConsentInfo) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.hasObject(
            "app", jsonObject {
                config.app.run {
                    hasValue("key", key)
                    hasValue("packageName", packageName)
                    hasValue("packageVersion", packageVersion)
                    hasValue("admobAppId", admobAppId)
                }
            }
        )
        builder.hasObject("device", jsonObject(DeviceJsonBuilder(config)))
        builder.hasObject(
            "sdk", jsonObject {
                config.sdk.run {
                    hasValue("id", id)
                    hasValue("version", version)
                }
            }
        )
        // The consent value is passed through whole rather than built field by field.
        builder.hasObject("consent", config.consent)
        builder.hasValue("coppa", config.coppa)
        // A fixed literal, so it stays the same whatever config holds.
        builder.hasValue("ver", "3.5.2")
    }
}
