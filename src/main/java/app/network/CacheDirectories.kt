/*
 * Supplies the precache file locations: a precache directory, a queue directory and an internal
 * directory. Each can be passed in, and otherwise comes from the context.
 */
package app.network

import android.content.Context
import java.io.File

internal class CacheDirectories(context: Context,
                                private val precacheDirectory: File = getPrecacheDir(context),
                                private val precacheQueueDirectory: File = getPrecacheQueueDir(context),
                                private val precachingInternalDirectory: File = File(precacheDirectory,
                                    "exoplayer-cache")) : CacheFileProvider {
    /**
     * Names each cache file by its id directly inside the precache directory, so id "abc" maps to
     * precacheDirectory/abc.
     */
    override fun cacheFileFor(id: String): File =
        File(getPrecacheDirectory(), id)

    override fun getPrecachingInternalDirectory(): File {
        return precachingInternalDirectory
    }

    override fun getPrecacheDirectory(): File {
        return precacheDirectory
    }

    override fun getPrecacheQueueDirectory(): File {
        return precacheQueueDirectory
    }
}
