/*
 * Converts a string map to one string and back by writing each entry as key, tab, value and a NUL
 * terminator, then splitting on those same separators. An empty map becomes null, and null reads
 * back as an empty map.
 */
package app.analytics.params

import androidx.collection.ArrayMap
import debug.DebugAssert

object KeyValueSerializer {
    /**
     * сохраняет все kv как Map<String, String>. Он содержит мусорные значения, если в значении
     * параметра есть "\t" или "\u0000"
     */
    @JvmStatic
    fun serialize(map: Map<String, String>): String? {
        if (map.isEmpty()) {
            return null
        }
        val builder = StringBuilder()
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value
            builder.append(key)
                .append('\t')
                .append(value)
                .append('\u0000')
        }
        return builder.toString()
    }

    @JvmStatic
    fun deserialize(raw: String?): Map<String, String> {
        if (raw == null) {
            return emptyMap()
        }
        val entries = raw.split('\u0000')
        if (entries.isEmpty()) {
            DebugAssert.fail(
                "Incorrect serialization: empty map should be serialized into null value!"
            )
            return emptyMap()
        }
        val map = ArrayMap<String, String>(entries.size)
        for (i in entries.indices) {
            // the trailing separator leaves an empty last part
            if (entries[i].isEmpty()) {
                continue
            }
            val keyAndValue = entries[i].split('\t')
            if (keyAndValue.size == 1) {
                map[keyAndValue[0]] = ""
            } else {
                // If a key repeats, the later part overwrites the earlier one.
                map[keyAndValue[0]] = keyAndValue[1]
            }
        }
        return map
    }
}
