package app.network

import android.content.res.Resources
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Raw resource access.
 *
 * Reads files from the res/raw/ resource directory as text.
 */
class RawResourceReader(
    private val resources: Resources
) {

    /**
     * Reads content from a raw resource file.
     *
     * Opens a raw resource from res/raw/, and returns its content
     * as a UTF-8 encoded string. Returns null if the resource cannot be opened or read.
     *
     * @param resourceId The resource ID
     * @return File contents as UTF-8 String, or null if the resource cannot be read
     */
    fun readRawResource(resourceId: Int): String? {
        // Any failure to open or read the resource is logged and turned into null, so callers must
        // handle a missing result rather than an exception.
        return try {
            // Both the stream and the reader are closed by use, even when reading throws.
            resources.openRawResource(resourceId).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { reader ->
                    reader.readText()
                }
            }
        } catch (e: Exception) {
            Logger.e("Raw resource file exception", e)
            null
        }
    }
}
