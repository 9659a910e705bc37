/*
 * Wraps an in-memory decoded bitmap as one kind of ImageResult.
 */
package com.appodeal.ads.nativead.downloader

import android.graphics.Bitmap

data class BitmapResult(val bitmap: Bitmap) : ImageResult
