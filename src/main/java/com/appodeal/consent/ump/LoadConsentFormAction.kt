/*
 * Exposes UMP form loading as a suspend call that returns the loaded ConsentForm or throws the
 * error passed on by LoadFormFailureListener.
 */
package com.appodeal.consent.ump

import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LoadConsentFormAction(
    private val context: Context,
    private val loader: ConsentFormLoader
) {

    /**
     * Loads the UMP consent form.
     */
    suspend operator fun invoke(): ConsentForm {
        // Because the wait is cancellable, it ends with cancellation if the calling coroutine is
        // cancelled.
        return suspendCancellableCoroutine { continuation ->
            UserMessagingPlatform.loadConsentForm(
                context,
                ConsentFormLoadedListener(loader, continuation),
                LoadFormFailureListener(continuation)
            )
        }
    }
}
