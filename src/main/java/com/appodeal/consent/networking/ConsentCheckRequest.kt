/*
 * Describes the consent check call: a POST to a fixed path, with a body builder and the file that
 * receives the response.
 */
package com.appodeal.consent.networking

import com.appodeal.ads.network.HttpClient
import com.appodeal.ads.network.retry.Retriable
import com.appodeal.ads.network.retry.RetryProvider

class ConsentCheckRequest(
    val bodyBuilder: ConfigRequester,
    val outputFilePath: String
) : Retriable {

    val path: String = "consent_manager/check"
    val retryProvider: RetryProvider = RetryProvider()
    val method: HttpClient.Method = HttpClient.Method.POST
    val file: HttpClient.File = HttpClient.File

    /**
     * Retry permission comes from this request's own provider.
     */
    override fun isRetryEnabled(): Boolean = retryProvider.isRetryEnabled()
}
