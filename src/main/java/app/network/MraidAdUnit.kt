/*
 * Builds an MRAID ad unit: it hands its settings to AdUnitBase and supplies the web view that the
 * base class asks for. createWebView first registers the impression interface with the native
 * bridge. It then builds an MraidWebView from the template HTML, sharing the bridge and the event
 * tracker with it. A null or blank template, or an exception from the view constructor, yields
 * null after an error is logged. Events go straight to the base handler, and cleanup adds nothing.
 */
package app.network

import android.content.Context

class MraidAdUnit(context: Context, location: String, mtype: CreativeType, adUnitParameters: String,
                  fileCache: FileCache, networkRequestService: NetworkService?, uiPoster: UiPoster,
                  templateProxy: TemplateProxy?, mediation: MediationInfo?, 
                  private val templateHtml: String?,
                  openMeasurementImpressionCallback: OpenMeasurementImpressionCallback,
                  adUnitRendererCallback: AdEventListener,
                  private val impressionInterface: VideoPlayerInterface,
                  webViewTimeoutInterface: ActionCallback,
                  private val nativeBridgeCommand: NativeBridgeCommand,
                  private val eventTracker: EventTracker
                  ) :
    AdUnitBase(context, location, mtype, adUnitParameters, uiPoster, fileCache, networkRequestService, templateProxy,
        mediation, templateHtml, openMeasurementImpressionCallback, adUnitRendererCallback,
        webViewTimeoutInterface, eventTracker) {
    
    override fun createWebView(context: Context): AdViewBase? {
        // Registration happens even when no view is built afterwards.
        nativeBridgeCommand.register(impressionInterface)
        return if (!templateHtml.isNullOrBlank()) {
            try {
                MraidWebView(context, templateHtml, mediation, templateProxy, nativeBridgeCommand, eventTracker)
            } catch (e: Exception) {
                logError("Can't instantiate MraidWebViewBase: $e")
                null
            }
        } else {
            Logger.error("templateHtml must not be null or blank")
            null
        }
    }

    override fun handleEvent(event: AdEvent) {
        super.handleEvent(event)
    }

    override fun onCleanup() {
    }
}
