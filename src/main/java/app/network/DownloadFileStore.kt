/*
 * Manages a download's temporary and final files, with names from the cache provider resolved per
 * download. Every change is skipped silently when file access is disallowed, while the getters
 * resolve paths regardless.
 */
package app.network

import java.io.File

class DownloadFileStore(private val fileCaching: CacheFileProvider) {

    fun createFile(download: DownloadWrapper) {
        if (FileAccess.isAllowed()) {
            getTempFile(download).createNewFile()
        }
    }

    fun replaceFile(download: DownloadWrapper) {
        if (FileAccess.isAllowed()) {
            // The final file goes first; createNewFile leaves an existing temp file untouched
            // rather than emptying it.
            getFinalFile(download).delete()
            getTempFile(download).createNewFile()
        }
    }

    fun deleteFiles(download: DownloadWrapper) {
        if (FileAccess.isAllowed()) {
            getTempFile(download).delete()
            getFinalFile(download).delete()
        }
    }

    fun getTempFile(download: DownloadWrapper): File {
        return FileResolver.resolve(download, fileCaching.getTempFileName())
    }

    fun getFinalFile(download: DownloadWrapper): File {
        return FileResolver.resolve(download, fileCaching.getFinalFileName())
    }
}
