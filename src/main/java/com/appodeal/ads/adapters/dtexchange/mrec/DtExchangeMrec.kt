/*
 * Loads an MREC ad into a FrameLayout sized from the screen density times 300 by 250. One
 * MrecRequestListener is both the spot's request listener and the events listener of the ad-view
 * unit controller added to the spot, and it reports the load result to the callback. The spot is
 * kept so onDestroy can free its selected controller and then the spot.
 */
package com.appodeal.ads.adapters.dtexchange.mrec

import android.view.ViewGroup
import android.widget.FrameLayout
import com.appodeal.ads.adapters.dtexchange.DtExchangeAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdUtils
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import utils.DtExchangeUtils

internal class DtExchangeMrec : UnifiedMrec<DtExchangeAdUnitParams>() {

    private var spot: InneractiveAdSpot? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: DtExchangeAdUnitParams,
        callback: UnifiedMrecCallback
    ) {
        // With no resumed activity, the load fails with an internal error before any ad is
        // requested.
        val activity = contextProvider.resumedActivity
            ?: return callback.onAdLoadFailed(LoadingError.InternalError)

        val mrecView = FrameLayout(activity)
        // At density 2.0, getPixelSize receives 600 and 500.
        mrecView.layoutParams = ViewGroup.LayoutParams(
            DtExchangeUtils.getPixelSize(UnifiedAdUtils.getScreenDensity(activity) * 300),
            DtExchangeUtils.getPixelSize(UnifiedAdUtils.getScreenDensity(activity) * 250)
        )

        val listener = MrecRequestListener(callback, mrecView)
        val spot = adUnitParams.spot().apply {
            setRequestListener(listener)
            val controller = InneractiveAdViewUnitController().apply {
                setEventsListener(listener)
            }
            addUnitController(controller)
            requestAd(adUnitParams.adRequest)
        }
        this.spot = spot
    }

    override fun onDestroy() {
        spot?.selectedUnitController?.destroy()
        spot?.destroy()
        spot = null
    }
}
