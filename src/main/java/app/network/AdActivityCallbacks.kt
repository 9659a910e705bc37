/*
 * Declares the callbacks an ad host activity forwards: attaching the impression activity, view and
 * renderer, orientation requests, Android lifecycle events, playback errors and back presses,
 * leaving each behavior to implementations.
 */
package app.network

import com.chartboost.sdk.view.CBImpressionActivity

interface AdActivityCallbacks {
    fun attachActivity(
        activityInterface: HtmlWebViewCallback,
        activity: CBImpressionActivity
    )

    fun attachView(viewBase: AdViewBase)

    fun attachRenderer(adUnitRendererActivityInterface: RendererActivityInterface)

    fun setRequestedOrientation(forceOrientation: Int, allowOrientationChange: Boolean)

    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onError(error: VastErrorContainer.Code.ErrorCode)

    fun onBackPressed()
}
