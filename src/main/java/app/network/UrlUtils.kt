package app.network

import android.net.Uri

/**
 * Returns a key built from the URL's path segments joined by underscores.
 * An `https://` scheme is prepended when the URL has neither `https://` nor `http://`.
 *
 * Examples:
 *
 * - `https://host/creative/asset.js`          →  `creative_asset.js`
 * - `https://host/a/b/c.js`                   →  `a_b_c.js`
 * - `https://host/file.js`                    →  `file.js`
 * - `https://host/`                           →  `` (empty — no path segments)
 */
internal fun String.toPathKey(): String {
    if (this.isEmpty()) return ""
    // Input with no http or https scheme gets https added, so a bare "host/a/b.js" is read with
    // "host" as the host and gives "a_b.js".
    val normalizedString = if (startsWith("https://") || startsWith("http://")) {
        this
    } else {
        "https://$this"
    }
    // A parse failure yields an empty key, the same result as an empty input or a URL with no
    // path.
    val uri = Uri.parse(normalizedString) ?: return ""
    return uri.pathSegments.joinToString("_")
}

/**
 * Find the CreativeType matching the given [Int] mtype code.
 *
 * @receiver The integer type code.
 * @return The matching [CreativeType], or [CreativeType.UNKNOWN] if no match is found.
 */
internal fun Int.findByType(): CreativeType =
    CreativeType.values().find { it.code == this } ?: CreativeType.UNKNOWN
