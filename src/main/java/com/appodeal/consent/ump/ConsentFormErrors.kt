/*
 * Translates a UMP FormError into the module's ConsentManagerError: time-outs become TimeoutError,
 * internet failures become RequestError, and every other code becomes InternalError.
 */
package com.appodeal.consent.ump

import com.appodeal.consent.ConsentManagerError
import com.google.android.ump.FormError

fun FormError.toConsentManagerError(): ConsentManagerError {
    return when (errorCode) {
        // time-out
        FormError.ErrorCode.TIME_OUT -> {
            ConsentManagerError.TimeoutError("[UMP] FormError: $message. Code: $errorCode")
        }

        // network failure
        FormError.ErrorCode.INTERNET_ERROR -> {
            ConsentManagerError.RequestError("[UMP] FormError: $message. Code: $errorCode")
        }

        else -> {
            // Each variant carries the UMP message and error code in the same text.
            ConsentManagerError.InternalError("[UMP] FormError: $message. Code: $errorCode")
        }
    }
}
