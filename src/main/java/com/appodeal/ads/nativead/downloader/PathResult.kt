/*
 * Points to an image stored on disk, as one kind of ImageResult.
 */
package com.appodeal.ads.nativead.downloader

data class PathResult(val imagePath: String) : ImageResult
