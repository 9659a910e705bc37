/*
 * Turns a successful ad request into a loaded MREC view by binding the ready spot's ad-view
 * controller to the FrameLayout given at construction and passing that view to onAdLoaded.
 * Failures and view events are handled by DtExchangeViewListener.
 */
package com.appodeal.ads.adapters.dtexchange.mrec

import android.widget.FrameLayout
import com.appodeal.ads.adapters.dtexchange.unified.DtExchangeViewListener
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController

internal class MrecRequestListener(
    private val unifiedCallback: UnifiedMrecCallback,
    private val mrecView: FrameLayout
) : DtExchangeViewListener(unifiedCallback) {

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // A null or not-ready spot yields no controller, so the request is reported as no fill.
        val unitController = spot?.let { if (it.isReady) it.selectedUnitController else null }
        if (unitController is InneractiveAdViewUnitController) {
            unitController.setEventsListener(this)
            unitController.bindView(mrecView)
            unifiedCallback.onAdLoaded(mrecView)
        } else {
            unifiedCallback.onAdLoadFailed(LoadingError.NoFill)
        }
    }
}
