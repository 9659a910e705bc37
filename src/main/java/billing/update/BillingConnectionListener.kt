/*
 * Starts the purchase history stage once the billing client finishes setup. The setup callback
 * moves to utilsProvider.a(). On an OK result, it registers one PurchaseHistoryListener for in-app
 * items and one for subscriptions with the shared BillingConnectionHolder, then queues each query
 * on utilsProvider.c().
 */
package billing.update

import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import billing.common.BillingRunnable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.yandex.metrica.impl.ob.i
import com.yandex.metrica.impl.ob.j

class BillingConnectionListener @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) constructor(
    private val config: i,
    private val billingClient: BillingClient,
    private val utilsProvider: j,
    private val billingLibraryConnectionHolder: BillingConnectionHolder
) : BillingClientStateListener {

    /**
     * The public form builds a new holder over the same client, so the listeners of one connection
     * share that holder.
     */
    constructor(config: i, billingClient: BillingClient, utilsProvider: j) : this(
        config,
        billingClient,
        utilsProvider,
        BillingConnectionHolder(billingClient)
    )

    @UiThread
    override fun onBillingServiceDisconnected() {
    }

    @WorkerThread
    private fun queryPurchaseHistory(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            listOf(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS).forEach { skuType ->
                PurchaseHistoryListener(config, billingClient, utilsProvider, skuType, billingLibraryConnectionHolder).also { purchaseHistoryListener ->
                    billingLibraryConnectionHolder.addListener(purchaseHistoryListener)
                    // The listener is registered before its query is queued, so the holder counts
                    // it for as long as the query is pending.
                    utilsProvider.c().execute(object : BillingRunnable() {

                        override fun runTask() {
                            // If the client is not ready here, no query is made and the listener
                            // is removed on utilsProvider.a(), which can leave the holder's set
                            // empty.
                            if (billingClient.isReady) {
                                billingClient.queryPurchaseHistoryAsync(skuType, purchaseHistoryListener)
                            } else {
                                utilsProvider.a().execute(object : BillingRunnable() {

                                    override fun runTask() {
                                        billingLibraryConnectionHolder.removeListener(purchaseHistoryListener)
                                    }
                                })
                            }
                        }
                    })
                }
            }
        }
    }

    @UiThread
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // The result code is checked on that thread, so a failed setup registers nothing.
        utilsProvider.a().execute(object : BillingRunnable() {

            override fun runTask() {
                queryPurchaseHistory(billingResult)
            }
        })
    }
}
