/*
 * Exposes selected fields of an ExoPlayer Download through plain getters, reading the wrapped
 * object on each call.
 */
package app.network

import com.google.android.exoplayer2.offline.Download

/**
 * Wrapper class for [Download] object.
 */
data class DownloadWrapper(val download: Download) {
    /**
     * Converts the request Uri to a string.
     */
    fun getRequestUri(): String = download.request.uri.toString()

    fun getPercentDownloaded() = download.percentDownloaded

    fun getUpdateTimeMs() = download.updateTimeMs

    fun getState() = download.state

    fun getRequestId(): String = download.request.id
}
