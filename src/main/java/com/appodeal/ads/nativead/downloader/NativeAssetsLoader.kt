/*
 * Resolves a native ad's icon, main image and video into local forms, all three at once, then
 * reports the outcome through exactly one of onLoaded or onFailed. Remote images go through the
 * shared ImageDecoder and are mapped to a drawable or a file URI depending on which ImageResult
 * comes back, while remote video goes through VideoThumbnailLoader. An asset that is absent stays
 * null, and one that is already local is passed through unchanged. A failed load is turned into a
 * null slot before the completeness rule is applied.
 */
package com.appodeal.ads.nativead.downloader

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.appodeal.ads.ImageData
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.VideoData
import com.appodeal.ads.ext.asSuccess
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.isLoaded
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class NativeAssetsLoader(
    private val components: DownloaderComponents,
    private val assets: MediaAssets,
    private val onLoaded: (MediaAssets) -> Unit,
    private val onFailed: () -> Unit,
) {

    suspend fun load(scope: CoroutineScope) {
        // The three async blocks run concurrently in the caller's scope, and load suspends until
        // all three have been awaited.
        val iconLoader = scope.async {
            assets.icon?.let {
                when (it) {
                    is ImageData.Remote -> {
                        // Both image tasks may read imageDecoder.value at the same moment;
                        // Kotlin's default lazy is synchronized, so they share a single decoder.
                        components.imageDecoder.value.loadImage(it.remoteUrl, isMainImage = false).map { result ->
                            when (result) {
                                is BitmapResult -> {
                                    ImageData.LocalDrawable(
                                        BitmapDrawable(
                                            components.context.resources,
                                            result.bitmap
                                        )
                                    )
                                }

                                is PathResult -> {
                                    ImageData.LocalUri(Uri.parse(result.imagePath))
                                }
                            }
                        }
                    }

                    else -> {
                        // A non-remote icon needs no work and is wrapped as an already successful
                        // Result.
                        it.asSuccess()
                    }
                }
            }
        }
        val mainImageLoader = scope.async {
            assets.mainImage?.let {
                when (it) {
                    is ImageData.Remote -> {
                        components.imageDecoder.value.loadImage(it.remoteUrl, isMainImage = true).map { result ->
                            when (result) {
                                is BitmapResult -> {
                                    ImageData.LocalDrawable(
                                        BitmapDrawable(
                                            components.context.resources,
                                            result.bitmap
                                        )
                                    )
                                }

                                is PathResult -> {
                                    ImageData.LocalUri(Uri.parse(result.imagePath))
                                }
                            }
                        }
                    }

                    else -> {
                        it.asSuccess()
                    }
                }
            }
        }

        val videoLoader = scope.async {
            assets.video?.let {
                when (it) {
                    is VideoData.Remote -> {
                        components.thumbnailLoader.value.loadThumbnail(it.remoteUrl).map { path ->
                            VideoData.LocalUri(path)
                        }
                    }

                    else -> {
                        it.asSuccess()
                    }
                }
            }
        }

        // This local assets shadows the property, so the check below looks at the loaded results;
        // a failed Result becomes null through getOrNull.
        val assets = MediaAssets(
            iconLoader.await()?.getOrNull(),
            mainImageLoader.await()?.getOrNull(),
            videoLoader.await()?.getOrNull()
        )
        // The icon must be loaded, along with at least one of main image or video, as judged by
        // isLoaded; for example, an icon with only a video still counts as success.
        if (assets.icon.isLoaded() &&
            (assets.mainImage.isLoaded() || assets.video.isLoaded())
        ) {
            onLoaded(assets)
            logInternal(message = "Native assets were loaded")
        } else {
            onFailed()
            logInternal(message = "Native assets were not loaded")
        }
    }
}
