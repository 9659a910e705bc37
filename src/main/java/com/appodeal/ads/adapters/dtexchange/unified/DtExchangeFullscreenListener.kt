package com.appodeal.ads.adapters.dtexchange.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * Handles request, display and reward events for fullscreen ads and forwards them to one callback.
 */
internal class DtExchangeFullscreenListener(
    private val callback: UnifiedFullscreenAdCallback
) : InneractiveAdSpot.RequestListener,
    InneractiveFullScreenAdRewardedListener,	// required to support the onAdRewarded event
    InneractiveFullscreenAdEventsListenerWithImpressionData {

    /**
     * Called when an ad request fails for some reason
     *
     * @param spot     A reference to the spot on which the failure occurred.
     * @param errorCode the error code.
     */
    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
        // Unlike the view listener, the code name is logged with the code itself attached, and
        // null stays null.
        callback.printError(errorCode?.name, errorCode)
        callback.onAdLoadFailed(
            when (errorCode) {
                // A null code has no branch here, so it falls into the internal error case.
                InneractiveErrorCode.CONNECTION_ERROR -> LoadingError.ConnectionError
                InneractiveErrorCode.LOAD_TIMEOUT,
                InneractiveErrorCode.CONNECTION_TIMEOUT,
                InneractiveErrorCode.IN_FLIGHT_TIMEOUT -> LoadingError.TimeoutError
                InneractiveErrorCode.INVALID_INPUT,
                InneractiveErrorCode.SPOT_DISABLED,
                InneractiveErrorCode.UNKNOWN_APP_ID -> LoadingError.IncorrectAdunit
                InneractiveErrorCode.SERVER_INVALID_RESPONSE -> LoadingError.IncorrectCreative
                InneractiveErrorCode.NO_FILL -> LoadingError.NoFill
                InneractiveErrorCode.CANCELLED -> LoadingError.Canceled
                InneractiveErrorCode.ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED -> LoadingError.AdTypeNotSupportedInAdapter
                else -> LoadingError.InternalError
            }
        )
    }

    /**
     * Called when an ad is successfully retrieved.
     *
     * @param spot A reference to the spot the has successfully loaded the ad
     */
    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // Load success is reported without checking whether the spot is ready; show checks that
        // later.
        callback.onAdLoaded()
    }

    /**
     * Called when an ad has been rendered and is now visible on the screen.
     *
     * @param spot A reference to the spot containing the ad that was viewed.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?) {
        // For fullscreen ads the impression without data is what marks the ad as shown.
        callback.onAdShown()
    }

    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData?) {
        // Revenue is reported from the impression data overload, separate from the shown event.
        callback.onAdRevenueReceived(data.toRevenue())
    }

    /**
     * Called when the ad enters a state that is irreversible. There is no point in displaying it
     *
     * @param spot  A reference to the spot containing the ad.
     * @param error Ad Unit controller error
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        callback.printError(error.toString(), null)
        // The error text becomes the show failure reason and may read null when no error is given.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(error.toString()))
    }

    override fun onAdDismissed(spot: InneractiveAdSpot?) {
        // Dismissal is reported as closed, whether or not a reward came first.
        callback.onAdClosed()
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        callback.onAdClicked()
    }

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

    override fun onAdRewarded(spot: InneractiveAdSpot?) {
        // The reward event is reported as finished, which the callback treats as the completion of
        // a rewarded view.
        callback.onAdFinished()
    }
}
