/*
 * Receives item details for one type and, if any came back, queries the current purchases of that
 * type. Its PurchasesResponseHandler carries the same history records. On utilsProvider.a(), the
 * next handler is registered with the shared holder before this listener removes itself.
 */
package billing.update

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import billing.common.BillingRunnable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.yandex.metrica.impl.ob.j

class SkuDetailsListener(
    private val skuType: String,
    private val billingClient: BillingClient,
    private val utilsProvider: j,
    private val billingInfoSentListener: () -> Unit,
    private val purchaseHistoryRecords: List<PurchaseHistoryRecord>,
    private val billingLibraryConnectionHolder: BillingConnectionHolder
) : SkuDetailsResponseListener {

    @UiThread
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: MutableList<SkuDetails>?) {
        utilsProvider.a().execute(object : BillingRunnable() {

            override fun runTask() {
                queryPurchases(billingResult, skuDetails)
                // This runs after queryPurchases has registered the next handler, so the holder's
                // set does not empty during the handoff and post its task early.
                billingLibraryConnectionHolder.removeListener(this@SkuDetailsListener)
            }
        })
    }

    @WorkerThread
    private fun queryPurchases(billingResult: BillingResult, skuDetails: List<SkuDetails>?) {
        // A failed response or a null or empty list ends the chain here, and only this listener's
        // removal follows.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
            PurchasesResponseHandler(skuType, utilsProvider, billingInfoSentListener, purchaseHistoryRecords, skuDetails, billingLibraryConnectionHolder).also { purchasesResponseHandler ->
                billingLibraryConnectionHolder.addListener(purchasesResponseHandler)
                // The query starts on utilsProvider.c(), while the holder updates in this file run
                // on utilsProvider.a().
                utilsProvider.c().execute(object : BillingRunnable() {

                    override fun runTask() {
                        // A client that is no longer ready gets no query, and the handler is
                        // removed without sending anything.
                        if (billingClient.isReady) {
                            billingClient.queryPurchasesAsync(skuType, purchasesResponseHandler)
                        } else {
                            utilsProvider.a().execute(object : BillingRunnable() {

                                override fun runTask() {
                                    billingLibraryConnectionHolder.removeListener(purchasesResponseHandler)
                                }
                            })
                        }
                    }
                })
            }
        }
    }
}
