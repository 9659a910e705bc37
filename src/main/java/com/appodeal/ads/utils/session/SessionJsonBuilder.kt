/*
 * Writes six session fields into a JSON object by being passed as the builder function. Each key
 * ending in _m holds the monotonic counterpart of the key written just before it.
 */
package com.appodeal.ads.utils.session

import com.appodeal.ads.ext.JsonObjectBuilder

// Writes the session fields into the JSON object being built.
internal class SessionJsonBuilder(private val session: SessionInfo) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // hasValue is called once per key with the matching SessionInfo property, always in this
        // fixed order.
        with(session) {
            builder.hasValue("session_uuid", uuid)
            builder.hasValue("session_id", id)
            builder.hasValue("session_uptime", uptime)
            builder.hasValue("session_uptime_m", uptimeMonotonic)
            builder.hasValue("session_start_ts", startTs)
            builder.hasValue("session_start_ts_m", startTsMonotonic)
        }
    }
}
