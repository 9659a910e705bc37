/*
 * Sends the consent check body, saves the response into the request's output file and turns two
 * response headers into an InfoUpdateResponse. Any failure, including one thrown while mapping,
 * goes to handleFailure.
 */
package com.appodeal.consent.networking

import com.appodeal.ads.network.NetworkResponseHandler
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentStatus
import com.appodeal.consent.logger.LogUtils

internal suspend fun performFileRequest(
    request: ConsentCheckRequest,
    url: String,
    retryRequest: ConsentCheckRequest
): Result<InfoUpdateResponse> {
    val file = request.file
    val method = request.method
    val path = request.path
    val body = request.bodyBuilder.buildBody().toBytes()

    LogUtils.log("[FileRequest] - Request body size to ${request.path}: ${body.size} bytes.", null)

    val handler = NetworkResponseHandler.SaveToFile(request.outputFilePath)
    val result = file.enqueue(method, path, body, 5000L, 20000L, handler)
        .mapCatching { response ->
            val status = ConsentStatus.values().firstOrNull {
                it.statusName == response.headers["X-ConsentStatus"]?.firstOrNull()
            } ?: ConsentStatus.Unknown
            val type = CmpType.values().firstOrNull {
                it.typeName == response.headers["X-CMP-Type"]?.firstOrNull()
            } ?: CmpType.None
            InfoUpdateResponse(status, type)
        }
    val error = result.exceptionOrNull()
    // The url is used only here, on failure.
    return if (error != null) handleFailure(url, retryRequest, error) else result
}
