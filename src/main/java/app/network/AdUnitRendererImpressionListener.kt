package app.network

import android.content.Context
import app.network.ErrorResponse.AdError.ErrorCode
import app.network.ErrorResponse.AdError.WebErrorCode

/** Handles ad request lifecycle and ad presentation events (shown, clicks, errors, etc) */
interface AdUnitRendererImpressionListener {
    /** Invoked when impression is shown*/
    fun onImpressionShown()

    /** Invoked when the host is ready */
    fun onHostReady(context: Context)

    /** Invoked when an ad is clicked */
    fun onImpressionClicked(impressionId: String?)

    /** Invoked when user is rewarded. */
    fun onRewardGranted(impressionId: String?, reward: Int)

    /** Sets the forced orientation and whether the orientation may change */
    fun setOrientationLock(forceOrientation: Int, allowOrientationChange: Boolean)

    /** Invoked when the impression is closed / dismissed */
    fun onImpressionClosed(impressionId: String)

    /** Invoked when paused */
    fun onPause()

    /** Invoked when resumed */
    fun onResume()

    /** Invoked when an ad request is made */
    fun onRequestStarted(appRequest: AppRequest)

    /** Invoked when an ad request fails */
    fun onRequestFailed(appRequest: AppRequest, error: ErrorCode)

    /** Invoked when an ad is retrieved */
    fun onRequestSucceeded(appRequest: AppRequest)

    /** Invoked when the web view has an error */
    fun onWebViewError(impressionId: String, url: String?, error: WebErrorCode)
}
