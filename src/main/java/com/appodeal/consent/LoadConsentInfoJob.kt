/*
 * Requests fresh consent information and reports the outcome to the callback. Any failure is
 * normalized to ConsentManagerError before onFailed is called.
 */
package com.appodeal.consent

internal suspend fun ConsentManager.loadConsentInfo(
    parameters: ConsentUpdateRequestParameters,
    callback: ConsentInfoUpdateCallback
) {
    loadConsentInfo.load(parameters, privacyPreferences)
        .onFailure { throwable ->
            throwable.printStackTrace()
            val error = when (throwable) {
                is ConsentManagerError -> throwable
                else -> ConsentManagerError.InternalError(throwable.message, throwable)
            }
            callback.onFailed(error)
        }
        .onSuccess { consentInformation ->
            this@loadConsentInfo.consentInformation = consentInformation
            callback.onUpdated()
        }
}
