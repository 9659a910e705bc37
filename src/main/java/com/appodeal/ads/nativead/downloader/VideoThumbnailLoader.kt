/*
 * Gives a local file URI for a video URL, downloading the video into the CacheFiles cache only
 * when no non-empty copy is already there. All failures, including a cache path that cannot be
 * built, come back as a failed Result.
 */
package com.appodeal.ads.nativead.downloader

import android.content.Context
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import com.appodeal.ads.utils.Log
import java.io.File

internal class VideoThumbnailLoader(val context: Context) {
    fun loadThumbnail(url: String): Result<Uri> {
        return kotlin.runCatching {
            val file = try {
                File(CacheFiles.cacheDir(context), CacheFiles.fileName(url))
            } catch (e: Exception) {
                Log.log(e)
                null
            }
            // A null file from a failed path build throws here, which runCatching turns into a
            // failure.
            requireNotNull(file)
            if (!file.exists() || file.length() == 0L) {
                CacheFiles.download(file.outputStream(), url)

                ThumbnailUtils.createVideoThumbnail(
                    file.path,
                    MediaStore.Video.Thumbnails.MINI_KIND
                )
            }
            Uri.fromFile(file)
        }
    }
}
