/*
 * Handler that ignores the given throwable and sets both the shared atomic loading flag and the
 * holder's loading flow to false.
 */
package com.appodeal.ads.services.appsflyer.purchasable

import java.util.concurrent.atomic.AtomicBoolean

class ResetLoadingOnError(
    private val loading: AtomicBoolean,
    private val holder: PurchaseFlowHolder,
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        this.loading.set(false)
        holder.loadingFlow.value = false
    }
}
