/*
 * Loads and shows a rewarded video through a fullscreen unit controller that holds a video content
 * controller. One DtExchangeFullscreenListener handles the spot's request events and the
 * controller's display and reward events, and forwards them to the callback. load must run before
 * show, because show needs both stored fields and a ready spot. onDestroy releases the controller,
 * then the spot, and clears both fields.
 */
package com.appodeal.ads.adapters.dtexchange.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.dtexchange.DtExchangeAdUnitParams
import com.appodeal.ads.adapters.dtexchange.unified.DtExchangeFullscreenListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController

internal class DtExchangeRewarded : UnifiedRewarded<DtExchangeAdUnitParams>() {

    private var controller: InneractiveFullscreenUnitController? = null
    private var spot: InneractiveAdSpot? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: DtExchangeAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val listener = DtExchangeFullscreenListener(callback)

        val controller = InneractiveFullscreenUnitController().apply {
            addContentController(InneractiveFullscreenVideoContentController())
            setEventsListener(listener)
            setRewardedListener(listener)
        }
        // Stored before the request, so onDestroy can release it even if no load result arrives.
        this.controller = controller

        val spot = adUnitParams.spot()
        spot.setRequestListener(listener)
        spot.addUnitController(controller)
        spot.requestAd(adUnitParams.adRequest)
        this.spot = spot
    }

    override fun onDestroy() {
        controller?.destroy()
        spot?.destroy()

        controller = null
        spot = null
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // Local copies let the null checks smart-cast the mutable fields.
        val controller = controller
        val spot = spot
        // Showing before load, after onDestroy, or before the spot is ready fails with
        // ErrorDuringShow, and the controller is not called.
        if (controller == null || spot == null || !spot.isReady) {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        } else {
            controller.show(activity)
        }
    }
}
