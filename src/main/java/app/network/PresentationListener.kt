package app.network

import app.network.ErrorResponse.AdError.WebErrorCode

/**
 * Handles ad presentation events
 */
internal interface PresentationListener {
    /** Invoked when the ad is rendered */
    fun onRendered()

    /** Invoked when an ad click is handled */
    fun onClickHandled(click: Boolean)

    /** Invoked when an ad is dismissed */
    fun onDismissed()

    /** Invoked when closing the ad is requested */
    fun onCloseRequested(close: Boolean)

    /** Invoked when an error occurs */
    fun onError(url: String?, error: WebErrorCode)
}
