/*
 * Acts as a function that builds a CbAdViewImpl from a WebView callback and event listener,
 * wrapping the stored context in ContextHolder.
 */
package app.network

import android.content.Context

internal class AdViewFactory(private val impressionInterface: VideoPlayerInterface,
                             private val context: Context) :
    (WebViewCallback, AdEventListener) -> AdViewProvider {
    override fun invoke(cb: WebViewCallback, et: AdEventListener): AdViewProvider {
        return CbAdViewImpl(impressionInterface, ContextHolder(context), cb, et)
    }
}
