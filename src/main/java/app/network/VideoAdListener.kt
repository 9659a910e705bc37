package app.network

import app.network.ErrorResponse.AdError.WebErrorCode

/**
 * Handles ad presentation events
 */
interface VideoAdListener {
    /** Invoked when video ad is ready */
    fun onReady()

    /** Invoked with a tracking url */
    fun onTrackingUrl(cbUrl: TrackingUrl)

    /** Invoked during video playback */
    fun onVideoPlayback(location: String, videoPosition: Float?, videoDuration: Float?)

    /** Invoked with a click url */
    fun onClickUrl(cbUrl: TrackingUrl)

    /** Invoked with an impression url */
    fun onImpressionUrl(cbUrl: TrackingUrl)

    /** Invoked when mute changes */
    fun onMuteChanged(muted: Boolean)

    /** Invoked when dismissal is requested */
    fun onDismissRequested(shouldDismiss: Boolean?, impressionState: ImpressionState): Boolean

    /** Invoked when an error occurs */
    fun onVideoError(url: String?, error: WebErrorCode)
}
