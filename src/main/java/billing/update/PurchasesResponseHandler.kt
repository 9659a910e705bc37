/*
 * Last step for one item type. It joins the current purchases with history records and item
 * details by item id and sends the result. Then it removes itself from the shared holder, and all
 * of this runs on utilsProvider.a().
 */
package billing.update

import androidx.annotation.WorkerThread
import billing.common.BillingRunnable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.yandex.metrica.impl.ob.b3
import com.yandex.metrica.impl.ob.e
import com.yandex.metrica.impl.ob.j

class PurchasesResponseHandler(
    skuType: String,
    private val utilsProvider: j,
    private val billingInfoSentListener: () -> Unit,
    private val purchaseHistoryRecords: List<PurchaseHistoryRecord>,
    private val skuDetails: List<SkuDetails>,
    private val billingLibraryConnectionHolder: BillingConnectionHolder
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        utilsProvider.a().execute(object : BillingRunnable() {

            override fun runTask() {
                sendBillingInfo(billingResult, purchases)
                // Removal comes after sending, so the holder's set cannot become empty before the
                // info is out.
                billingLibraryConnectionHolder.removeListener(this@PurchasesResponseHandler)
            }
        })
    }

    @WorkerThread
    private fun sendBillingInfo(billingResult: BillingResult, purchases: List<Purchase>) {
        // For any other code nothing is sent and billingInfoSentListener is not called, but the
        // handler is still removed.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchasesBySku = mapPurchasesBySku(purchases)
            val historyRecordsBySku = mapHistoryRecordsBySku(purchaseHistoryRecords)
            skuDetails.mapNotNull { skuDetails ->
                val historyRecord = historyRecordsBySku[skuDetails.sku]
                // Items with no history record are dropped by mapNotNull, and the matching
                // purchase may be null.
                historyRecord?.let { e.a(it, skuDetails, purchasesBySku[skuDetails.sku]) }
            }.also { billingInfo ->
                (utilsProvider.d() as b3).a(billingInfo)
            }
            // This runs on every OK response, even when the built list is empty.
            billingInfoSentListener()
        }
    }

    /**
     * A purchase with several ids appears under each of them. For a repeated id, toMap keeps the
     * last pair, so purchases A[x, y] then B[y] give {x=A, y=B}.
     */
    @WorkerThread
    private fun mapPurchasesBySku(purchases: List<Purchase>): Map<String, Purchase?> = purchases.flatMap { purchase ->
        purchase.skus.map { sku ->
            sku to purchase
        }
    }.toMap()

    /**
     * History records are indexed the same way, and the last record wins when ids are shared.
     */
    @WorkerThread
    private fun mapHistoryRecordsBySku(purchaseHistoryRecords: List<PurchaseHistoryRecord>): Map<String, PurchaseHistoryRecord?> =
            purchaseHistoryRecords.flatMap { purchaseHistoryRecord ->
                purchaseHistoryRecord.skus.map { sku ->
                    sku to purchaseHistoryRecord
                }
            }.toMap()
}
