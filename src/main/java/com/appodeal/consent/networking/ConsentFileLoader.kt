/*
 * Loads consent information by sending a check request whose response body is saved to a form file
 * in the cache directory. It then builds the result from the returned CMP type. A None type yields
 * information from the response status alone, while Ump triggers a separate UMP update request.
 * Any exception thrown inside is captured by runCatching into a failed Result.
 */
package com.appodeal.consent.networking

import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentInformation
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.NoneConsentInformation
import com.appodeal.consent.UmpConsentInformation
import com.appodeal.consent.cache.ConsentCache
import com.appodeal.consent.logger.LogUtils
import com.appodeal.consent.parameters.ContextProvider
import com.appodeal.consent.ump.ConsentUpdateRequester
import java.io.File

internal class ConsentFileLoader {

    suspend fun load(
        parameters: ConsentUpdateRequestParameters,
        cache: ConsentCache
    ): Result<ConsentInformation> {
        return runCatching {
            val context = ContextProvider.getContext(parameters)

            // The directory must exist before the response can be written into form.html inside
            // it.
            context.cacheDir.resolve("stack_consent_dir").mkdirs()
            val consentFile = File(context.cacheDir.resolve("stack_consent_dir"), "form.html")

            val request = ConsentCheckRequest(
                ConfigRequester(context, parameters, cache),
                consentFile.absolutePath
            )
            // A failed check request is returned to the caller as is
            val response = retryRequest(request).getOrElse { return Result.failure(it) }
            LogUtils.log("[FileLoader] - Response: $response", null)
            when (response.type) {
                CmpType.None -> {
                    LogUtils.log("[FileLoader] - None. Status ${response.status}, Consent Form file: ${consentFile.absolutePath}", null)
                    NoneConsentInformation(response.status)
                }

                CmpType.Ump -> {
                    LogUtils.log("[FileLoader] - UMP.", null)
                    val loader = ConsentUpdateRequester()
                    // In this branch the result comes only from the UMP update, and the server
                    // response's status is not used.
                    val ump = loader.requestUpdate(parameters)
                    UmpConsentInformation(ump)
                }
            }
        }
    }
}
