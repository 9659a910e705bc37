/*
 * Ends a pending form load by logging the UMP error and resuming the waiting coroutine with the
 * mapped ConsentManagerError.
 */
package com.appodeal.consent.ump

import com.appodeal.consent.logger.LogUtils
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class LoadFormFailureListener(
    val continuation: CancellableContinuation<ConsentForm>
) : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(umpError: FormError) {
        LogUtils.log("[UMP] UmpConsentForm - OnConsentFormLoadFailureListener: $umpError")
        // If the continuation was already cancelled, this resume is ignored.
        continuation.resumeWithException(
            umpError.toConsentManagerError()
        )
    }
}
