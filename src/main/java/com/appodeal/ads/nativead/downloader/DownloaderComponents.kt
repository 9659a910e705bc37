/*
 * Holds the context and lazily builds one image decoder and one thumbnail loader, each created
 * only when its value is first read.
 */
package com.appodeal.ads.nativead.downloader

import android.content.Context

internal class DownloaderComponents(val context: Context) {
    val imageDecoder = lazy { ImageDecoder(context) }
    val thumbnailLoader = lazy { VideoThumbnailLoader(context) }
}
