/*
 * Ends a pending consent info update by logging the UMP error and resuming the waiting coroutine
 * with the mapped ConsentManagerError.
 */
package com.appodeal.consent.ump

import com.appodeal.consent.logger.LogUtils
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class UpdateFailureListener(
    val continuation: Continuation<ConsentInformation>
) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(umpError: FormError) {
        LogUtils.log("[UMP] OnConsentInfoUpdateFailureListener: $umpError")
        // A plain Continuation may be resumed only once; a second resume throws
        // IllegalStateException.
        continuation.resumeWithException(
            umpError.toConsentManagerError()
        )
    }
}
