/*
 * Wraps UMP's callback-based consent info update in a suspend call: the request is sent and the
 * coroutine waits until the success listener or UpdateFailureListener resumes it.
 */
package com.appodeal.consent.ump

import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.logger.LogUtils
import com.appodeal.consent.parameters.ConsentUpdateRequestParametersAsync
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlin.coroutines.suspendCoroutine

internal class ConsentUpdateRequester {

    suspend fun requestUpdate(parameters: ConsentUpdateRequestParameters): ConsentInformation {
        // Async parameters supply the activity through getActivity(); any other kind must provide
        // requiredActivity.
        val activity = when (parameters) {
            is ConsentUpdateRequestParametersAsync -> parameters.getActivity()
            else -> parameters.requiredActivity
        }
        // suspendCoroutine is not cancellable, so cancelling the caller does not end the wait.
        return suspendCoroutine { continuation ->
            LogUtils.log("[UMP] requestConsentInfoUpdate")
            // A null under-age tag is sent as false.
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(parameters.tagForUnderAgeOfConsent ?: false)
                .build()

            val umpConsentInformation = UserMessagingPlatform.getConsentInformation(activity.applicationContext)
            umpConsentInformation.requestConsentInfoUpdate(
                activity,
                params,
                ConsentInfoUpdateSuccessListener(continuation, umpConsentInformation),
                UpdateFailureListener(continuation)
            )
        }
    }
}
