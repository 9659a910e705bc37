/*
 * Stores a config and starts a billing update run from it, and hands its executors, sender,
 * manager and policy to the steps of that run. b() builds a BillingClient on uiExecutor with
 * pending purchases enabled and starts its connection. It passes itself as the provider, so later
 * steps reach workerExecutor through a() and uiExecutor through c().
 */
package billing.update

import android.content.Context
import androidx.annotation.WorkerThread
import billing.common.BillingRunnable
import com.android.billingclient.api.BillingClient
import com.yandex.metrica.impl.ob.i
import com.yandex.metrica.impl.ob.j
import com.yandex.metrica.impl.ob.k
import com.yandex.metrica.impl.ob.l
import com.yandex.metrica.impl.ob.m
import com.yandex.metrica.impl.ob.n
import com.yandex.metrica.impl.ob.o
import java.util.concurrent.Executor

class BillingUpdateController(
    private val context: Context,
    private val workerExecutor: Executor,
    private val uiExecutor: Executor,
    billingInfoStorage: n,
    private val billingInfoSender: m,
    private val billingInfoManager: l,
    private val updatePolicy: o
) : k, j {
    /**
     * This is null until a(config) runs, and while it is null b() does nothing.
     */
    private var config: i? = null

    @Synchronized
    override fun a(config: i?) {
        this.config = config
    }

    @WorkerThread
    override fun b() {
        config?.let { config ->
            uiExecutor.execute(object : BillingRunnable() {
                override fun runTask() {
                    val billingClient = BillingClient.newBuilder(context)
                        .setListener(PurchaseUpdateListener())
                        .enablePendingPurchases()
                        .build()
                    // Each call to b() builds and connects a separate client.
                    billingClient.startConnection(BillingConnectionListener(config, billingClient, this@BillingUpdateController))
                }
            })
        }
    }

    override fun c(): Executor = uiExecutor

    override fun d(): m = billingInfoSender

    override fun e(): l = billingInfoManager

    override fun f(): o = updatePolicy

    override fun a(): Executor = workerExecutor
}
