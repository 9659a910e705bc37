/*
 * Loads a consent form with the manager's privacy preferences and current consent information,
 * then reports the outcome to exactly one of the two listeners.
 */
package com.appodeal.consent

import android.content.Context

internal suspend fun ConsentManager.loadConsentForm(
    context: Context,
    failureListener: OnConsentFormLoadFailureListener,
    successListener: OnConsentFormLoadSuccessListener
) {
    getConsentForm.load(context, privacyPreferences, consentInformation)
        .onFailure { throwable ->
            throwable.printStackTrace()
            // A ConsentManagerError passes through unchanged, while any other throwable, for
            // example an IOException, is wrapped as InternalError carrying its message and cause.
            val error = when (throwable) {
                is ConsentManagerError -> throwable
                else -> ConsentManagerError.InternalError(throwable.message, throwable)
            }
            failureListener.onConsentFormLoadFailure(error)
        }
        .onSuccess { consentForm ->
            successListener.onConsentFormLoadSuccess(consentForm)
        }
}
