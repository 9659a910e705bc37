/*
 * Caps a file request at 20000 ms. On timeout, failure handling gets a TimeoutError naming the url
 * built from the host and retryRequest's path.
 */
package com.appodeal.consent.networking

import com.appodeal.consent.ConsentManagerError
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun timeoutFileRequest(
    request: ConsentCheckRequest,
    retryRequest: ConsentCheckRequest
): Result<InfoUpdateResponse> {
    val url = "${request.file.host}/${retryRequest.path}"
    return withTimeoutOrNull(20000L) {
        performFileRequest(request, url, retryRequest)
    } ?: handleFailure(url, retryRequest, ConsentManagerError.TimeoutError("[FileRequest] - Request timeout: 20000. $url"))
}
