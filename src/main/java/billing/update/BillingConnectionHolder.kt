package billing.update

import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient

class BillingConnectionHolder(
    private val billingClient: BillingClient,
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
) {

    /**
     * Plain set with no locking; all add and remove calls come through the worker executor.
     */
    private val listeners: MutableSet<Any> = mutableSetOf()

    @WorkerThread
    fun addListener(listener: Any) {
        listeners.add(listener)
    }

    @WorkerThread
    fun removeListener(listener: Any) {
        // Removing a listener that is not in the set leaves it as it was.
        listeners.remove(listener)
        // Once no listener is pending, the holder task is posted to the main thread
        if (listeners.size == 0) {
            mainHandler.post(BillingConnectionHolderTask(this))
        }
    }
}
