/*
 * Presents an ad unit's impression and tears it down on close, handing event tracking to the
 * supplied tracker by delegation. On a close, open measurement is told of a normal close first,
 * then a displayed impression is dismissed, a loaded one is removed, and any other state is left
 * as is. Every close ends by passing the request to onRequestStarted. Removal puts the
 * intermediate callback in NONE, resets it and stops the downloader.
 */
package app.network

class AdUnitPresenter(val adUnit: AdUnit,
                      val location: String,
                      val adType: AdTypeTrait,
                      val adUnitRendererImpressionCallback: AdUnitRendererImpressionListener,
                      val impressionIntermediateCallback: ImpressionIntermediateCallback,
                      val appRequest: AppRequest,
                      val downloader: AdTypeDownloader,
                      val openMeasurementImpressionCallback: OpenMeasurementImpressionCallback,
                      val eventTracker: EventTracker) : AdPresenter, EventTracker by eventTracker {
    /**
     * Set back to true on every state change; updatePendingClose is the only other writer shown.
     */
    var pendingClose = true

    override fun notifyImpression() {
        adUnitRendererImpressionCallback.onHostReady(adUnit.getContext())
    }

    override fun onStateChanged(state: ImpressionState) {
        pendingClose = true
        openMeasurementImpressionCallback.onClose(ImpressionCloseType.NORMAL)

        when (state) {
            ImpressionState.DISPLAYED -> {
                dismissImpression()
            }
            // Closing while only loaded skips DISMISSING and dispatches a close-before-show error
            // event with the trait name and location.
            ImpressionState.LOADED -> {
                removeImpression()
                AdErrorEvent(CloseBeforeTemplateShowError.CLOSE_BEFORE_TEMPLATE_SHOW_ERROR, "onClose with state Loaded", adType.getName(), location).dispatchEventWithResult()
            }

            else -> {
            }
        }

        adUnitRendererImpressionCallback.onRequestStarted(appRequest)
    }

    override fun updatePendingClose(close: Boolean) {
        pendingClose = close
    }

    fun dismissImpression() {
        Logger.info("Dismissing impression")
        impressionIntermediateCallback.onStateChanged(ImpressionState.DISMISSING)
        removeImpression()
    }

    fun removeImpression() {
        Logger.info("Removing impression")
        impressionIntermediateCallback.onStateChanged(ImpressionState.NONE)
        impressionIntermediateCallback.reset()
        downloader.stop()
    }
}
