package com.appodeal.ads.adapters.dtexchange.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedViewAdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * InneractiveAdSpot.RequestListener:
 * Listener used to assess events during ad request flow
 *
 * InneractiveAdViewEventsListener:
 * Listener used to assess events related to the display of the ad
 */
internal abstract class DtExchangeViewListener(
    protected val callback: UnifiedViewAdCallback
) : InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {

    /**
     * Called when an ad request fails for some reason
     *
     * @param spot     A reference to the spot on which the failure occurred.
     * @param errorCode the error code.
     */
    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
        // A null error code prints as the text null.
        callback.printError(errorCode.toString(), null)
        callback.onAdLoadFailed(
            when (errorCode) {
                // A null code passes a null loading error to the callback rather than a specific
                // reason.
                null -> null
                InneractiveErrorCode.CONNECTION_ERROR -> LoadingError.ConnectionError
                // All three timeout kinds are reported as one timeout error.
                InneractiveErrorCode.LOAD_TIMEOUT,
                InneractiveErrorCode.CONNECTION_TIMEOUT,
                InneractiveErrorCode.IN_FLIGHT_TIMEOUT -> LoadingError.TimeoutError
                // These codes point at the ad unit setup, not at the network or the creative.
                InneractiveErrorCode.INVALID_INPUT,
                InneractiveErrorCode.SPOT_DISABLED,
                InneractiveErrorCode.UNKNOWN_APP_ID -> LoadingError.IncorrectAdunit
                InneractiveErrorCode.SERVER_INVALID_RESPONSE -> LoadingError.IncorrectCreative
                InneractiveErrorCode.NO_FILL -> LoadingError.NoFill
                InneractiveErrorCode.CANCELLED -> LoadingError.Canceled
                // Codes not listed here fall through to an internal error.
                InneractiveErrorCode.ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED -> LoadingError.AdTypeNotSupportedInAdapter
                else -> LoadingError.InternalError
            }
        )
    }

    /**
     * Called when an ad has been rendered and is now visible on the screen.
     *
     * @param spot A reference to the spot containing the ad that was viewed.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?) = Unit

    /**
     * Revenue is taken from this overload; the one without impression data is ignored for view
     * ads.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData?) {
        callback.onAdRevenueReceived(data.toRevenue())
    }

    /**
     * Called when the ad expands
     *
     * @param spot A reference to the spot containing the ad that expanded
     */
    override fun onAdExpanded(spot: InneractiveAdSpot?) = Unit

    /**
     * Called when an ad has been collapsed and is no longer visible on the screen.
     *
     * @param spot A reference to the spot containing the ad that was collapsed.
     */
    override fun onAdCollapsed(spot: InneractiveAdSpot?) = Unit

    /**
     * Called when the user clicks on the ad.
     *
     * @param spot A reference to the spot containing the ad.
     */
    override fun onAdClicked(spot: InneractiveAdSpot?) = callback.onAdClicked()

    /**
     * Called before leaving the application from a user's click on the ad.
     *
     * @param spot A reference to the spot containing the ad.
     */
    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) = Unit

    /**
     * Called before closing an internal browser caused by a click
     *
     * @param spot A reference to the spot containing the ad.
     */
    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) = Unit

    /**
     * Called when the ad resized to the new resolution brought by the ad.
     *
     * @param spot A reference to the spot containing the ad.
     */
    override fun onAdResized(spot: InneractiveAdSpot?) = Unit

    /**
     * Called when the ad enters a state that is irreversible. There is no point in displaying it
     *
     * @param spot A reference to the spot containing the ad.
     * @param error Erro object
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        // The error is both logged and turned into a show failure carrying its text, which may
        // read null.
        callback.printError(error.toString(), null)
        // Once this state is reached the ad cannot be shown, so a show failure is reported.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(error.toString()))
    }

}
