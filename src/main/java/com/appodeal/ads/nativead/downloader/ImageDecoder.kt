/*
 * Turns an image URL into either a file path or an in-memory bitmap, checking along the way that a
 * main image is wide enough. loadImage works out size limits from the screen, then tries a cached
 * file from CacheFiles and downloads only when no usable file exists. One BitmapFactory.Options
 * object passes through every step, so the inJustDecodeBounds and inSampleSize set in one step
 * shape the decodes in the next. Any exception, including a failed aspect ratio check, ends up as
 * a failed Result instead of being thrown.
 */
package com.appodeal.ads.nativead.downloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.appodeal.ads.ScreenUtils
import com.appodeal.ads.utils.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.min

internal class ImageDecoder(val context: Context) {

    fun loadImage(url: String, isMainImage: Boolean): Result<ImageResult> {
        return runCatching {
            val options = BitmapFactory.Options()
            var sampleSize = 1
            options.inJustDecodeBounds = true
            val screenSize = ScreenUtils.getScreenSize(context)
            // For example, a 1080x2340 screen gives maxWidth 1080 and a main-image height of 1080
            // / 1.5 = 720, which the next check caps to 700.
            val maxWidth = min(1200, min(screenSize.x, screenSize.y))
            var maxHeight = if (isMainImage) {
                (maxWidth / 1.5f).toInt()
            } else {
                maxWidth
            }
            if (maxHeight > 700) {
                maxHeight = 700
            }
            val outWidth = options.outWidth
            val outHeight = options.outHeight
            // Double the sample size until the image fits into the allowed bounds
            while (outWidth / sampleSize > maxWidth || outHeight / sampleSize > maxHeight) {
                // With 4000x3000 bounds and limits of 1080x700, the size doubles to 2, then 4,
                // then 8, where 500x375 first fits; both quotients use integer division.
                sampleSize *= 2
            }
            // If the cache path cannot be built, file is null, so loadFromFile finds nothing and
            // loadFromUrl keeps the bitmap in memory instead of writing it to disk.
            val file = try {
                File(CacheFiles.cacheDir(context), CacheFiles.fileName(url))
            } catch (e: Exception) {
                Log.log(e)
                null
            }
            // A cached file always wins, and only its absence falls through to a download; an
            // aspect ratio exception from the cached file is not retried against the URL.
            loadFromFile(file, isMainImage, options)
                ?: loadFromUrl(url, file, isMainImage, options, sampleSize)
        }
    }

    companion object {

        fun loadFromFile(
            file: File?,
            isMainImage: Boolean,
            options: BitmapFactory.Options,
        ): PathResult? {
            // A zero-length file counts as missing, so a cached file left empty is downloaded
            // again.
            if (file?.exists() == true && file.length() > 0) {
                // inJustDecodeBounds is still true, so this only fills outWidth and outHeight.
                BitmapFactory.decodeFile(file.path, options)

                val aspectRatio = options.outWidth.toFloat() / options.outHeight
                // The negated test also rejects NaN from a 0/0 bounds result, for example when the
                // file cannot be decoded; 1200x800 (1.5) passes, and 1000x800 (1.25) throws.
                if (isMainImage && !(aspectRatio >= 1.5f)) {
                    throw Exception("Aspect ratio is not correct for file: $file")
                }

                return PathResult(file.absolutePath)
            }
            return null
        }

        fun loadFromUrl(
            url: String,
            file: File?,
            isMainImage: Boolean,
            options: BitmapFactory.Options,
            inSampleSize: Int
        ): ImageResult {
            val memStream = ByteArrayOutputStream()
            CacheFiles.download(memStream, url)
            val imageBytes = memStream.toByteArray()
            // This is a bounds-only pass over the bytes written into memStream, so the aspect
            // check below can run before any full decode.
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

            val aspectRatio = options.outWidth.toFloat() / options.outHeight
            if (isMainImage && !(aspectRatio >= 1.5f)) {
                throw Exception("Aspect ratio is not correct for url: $url")
            }

            // With a file, the full-size decode is saved as PNG, and the caller gets the path
            // rather than the bitmap.
            return if (file != null) {
                file.outputStream().use { fileStream ->
                    options.inJustDecodeBounds = false
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                        .compress(Bitmap.CompressFormat.PNG, 85, fileStream)
                }
                PathResult(file.absolutePath)
            } else {
                options.inSampleSize = inSampleSize
                // Decodes at the sample size, re-encodes to PNG in memory, recycles that first
                // bitmap, then decodes again from the PNG bytes; return@use makes that second
                // bitmap the value of use.
                val bitmap = ByteArrayOutputStream(imageBytes.size).use { byteStream ->
                    options.inJustDecodeBounds = false
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                        .apply {
                            compress(Bitmap.CompressFormat.PNG, 85, byteStream)
                            recycle()
                            byteStream.toByteArray().also {
                                return@use BitmapFactory.decodeStream(ByteArrayInputStream(it))
                            }
                        }
                }

                BitmapResult(bitmap)
            }
        }
    }
}
