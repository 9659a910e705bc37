/*
 * Handles the callbacks of one ad unit's video and web view and turns them into URL resolution and
 * impression callbacks. Click-style events lead to openUrl, which tracks an Open Measurement
 * impression and resolves the url through urlResolver with the unit's click endpoint. It then
 * reports success or error to impressionCallback. The shouldDismiss field is updated by
 * onDismissRequested and openUrl, and onReady reads it. dismissFlag is set by onDismissRequested
 * and then sent with the next click request from onVideoPlayback. The clicked flag makes
 * onDismissRequested open a url only once, until onMuteChanged sets it back to false.
 */
package app.network

import org.json.JSONObject

/**
 * ClickTracking members are delegated to clickTracking, the same object that is passed to
 * urlResolver.resolve.
 */
class AdInteractionHandler(
    private val adUnit: AdUnit,
    private val urlResolver: UrlResolver,
    private val intentResolver: IntentResolver,
    private val clickRequest: ClickRequest,
    private val clickTracking: ClickTracking,
    private val mediaType: MediaType,
    private val impressionCallback: ImpressionCallback,
    private val openMeasurementImpressionCallback: OpenMeasurementImpressionCallback,
    private val adUnitRendererImpressionCallback: AdUnitRendererImpressionListener
) : VideoInterface, ClickTracking by clickTracking {

    /**
     * Set by onMuteChanged. While it is true, onDismissRequested returns false and opens nothing.
     */
    private var clicked = false
    /**
     * Holds the last non-null dismiss value from onDismissRequested or openUrl. onReady calls
     * onRendered only when it is true.
     */
    private var shouldDismiss = false
    /**
     * Stays null until the first displayed onDismissRequested. It is then true when the fallback
     * url was chosen and false for the click url, and it is sent as the last ClickParams field.
     */
    private var dismissFlag: Boolean? = null

    override fun onVideoError(url: String?, error: ErrorResponse.AdError.WebErrorCode) {
        adUnitRendererImpressionCallback.onWebViewError(adUnit.getLocationId(), url, error)
    }

    override fun onReady() {
        // The closed notice is sent on every call, and onRendered follows only if a dismiss was
        // stored earlier.
        adUnitRendererImpressionCallback.onImpressionClosed(adUnit.getLocationId())
        if (shouldDismiss) {
            impressionCallback.onRendered()
        }
    }

    override fun onTrackingUrl(cbUrl: CallbackUrl) {
        // A resolution error is not reported here, while openUrl does report it.
        resolveClickUrl(cbUrl.url)
    }

    private fun resolveClickUrl(url: String) {
        urlResolver.resolve(url, adUnit.getClickEndpoint(), clickTracking)
    }

    override fun onClickUrl(cbUrl: CallbackUrl) {
        // The click url is not opened. It is reported to impressionCallback as a LOAD_NOT_FINISHED
        // error.
        reportLoadNotFinished(cbUrl.url)
    }

    private fun reportLoadNotFinished(url: String) {
        notifyImpressionError(impressionCallback, url, ErrorResponse.AdError.WebErrorCode.LOAD_NOT_FINISHED)
    }

    override fun onImpressionUrl(cbUrl: CallbackUrl) {
        // Uses the url's own dismiss value. A null value leaves the stored shouldDismiss
        // unchanged.
        openUrl(cbUrl.url, cbUrl.shouldDismiss)
    }

    fun isClicked(): Boolean = clicked

    override fun onMuteChanged(mute: Boolean) {
        // The mute value is stored as the clicked state.
        clicked = mute

    }

    override fun onDismissRequested(shouldDismiss: Boolean?, impressionState: ImpressionState): Boolean {
        // A null argument keeps the previous value, and a non-null one is stored even when the
        // state check below returns false.
        shouldDismiss?.let {
            this@AdInteractionHandler.shouldDismiss = it
        }
        // Only a displayed impression is handled here.
        if (impressionState != ImpressionState.DISPLAYED) {
            return false
        }

        // The second url is used when the intent resolver can handle it, else the click url.
        val videoHref = adUnit.getClickUrl()
        val fallbackHref = adUnit.getFallbackClickUrl()
        val impressionUrl: String
        if (intentResolver.canResolve(fallbackHref)) {
            // The choice is kept for the ClickParams of the next onVideoPlayback request.
            dismissFlag = true
            impressionUrl = fallbackHref
        } else {
            dismissFlag = false
            impressionUrl = videoHref
        }
        // The first such call marks the handler clicked, asks to close with false, and then opens
        // the chosen url. Later calls return false until clicked is cleared.
        return if (!isClicked()) {
            onMuteChanged(true)
            impressionCallback.onCloseRequested(false)
            openUrl(impressionUrl, this.shouldDismiss)
            true
        } else {
            false
        }
    }

    override fun onVideoPlayback(location: String, videoPosition: Float?, videoDuration: Float?) {
        // Position and duration may be null and are passed on as given, together with the
        // dismissFlag from the last dismiss request.
        val clickParams = ClickParams(
            location,
            adUnit.adId,
            adUnit.getPlacement(),
            adUnit.getBidToken(),
            adUnit.campaignId(),
            videoPosition,
            videoDuration,
            mediaType,
            dismissFlag
        )
        // The result is only logged. Success and failure both go to Logger.error, and a null JSON
        // is logged as an empty string.
        clickRequest.request(object: ClickCallback{
            override fun onClick(clickJson: JSONObject?) {
                val data = clickJson?.toString() ?: ""
                Logger.error("onClickRequestSuccess " + data)
            }
            override fun onError(errorMsg: String?) {
                Logger.error("onClickRequestFailure " + errorMsg)
            }
        }, clickParams)
    }

    /**
     * Each notification first sends onClickHandled(false) and then runs the block. With a null
     * callback, only an error is logged.
     */
    private fun notifyImpressionCallback(callback: ImpressionCallback?, block: (ImpressionCallback) -> Unit) {
        callback?.let {
            it.onClickHandled(false)
            block(it)
        } ?: Logger.error("Impression callback is null")
    }

    private fun notifyImpressionSuccess(callback: ImpressionCallback?, url: String) {
        notifyImpressionCallback(callback) {
            // A successful url is reported as onDismissed.
            it.onDismissed()
            logInfo("Url impression callback success: $url")
        }
    }

    private fun notifyImpressionError(callback: ImpressionCallback?, url: String, error: ErrorResponse.AdError.WebErrorCode) {
        notifyImpressionCallback(callback) {
            it.onError(url, error)
            logError("Impression click callback for: $url failed with error: $error")
        }
    }

    private fun openUrl(url: String, shouldDismiss: Boolean?) {
        // The impression is tracked before resolution, so it is counted even when resolving fails.
        openMeasurementImpressionCallback.trackImpression()
        shouldDismiss?.let {
            this@AdInteractionHandler.shouldDismiss = it
        }
        // A non-null result is the web error code of a failed resolution.
        val error = urlResolver.resolve(url, adUnit.getClickEndpoint(), clickTracking)
        if (error != null) {
            notifyImpressionError(impressionCallback, url, error)
        } else {
            notifyImpressionSuccess(impressionCallback, url)
        }
    }
}
