/*
 * Decides whether a failed consent check gets another attempt; if it does, it logs the failing
 * stage and runs the request again.
 */
package com.appodeal.consent.networking

import com.appodeal.ads.ext.asFailure
import com.appodeal.consent.logger.LogUtils
import coroutines.DispatcherProvider
import coroutines.RequestExecutor

object RequestRetry {

    /**
     * Wraps the request in TimeoutFileRequest and suspends on the IO dispatcher until that one
     * execution completes.
     */
    suspend fun retryRequest(request: ConsentCheckRequest): KotlinResult<ConsentCheckResult, Exception> {
        return RequestExecutor.execute(
            dispatcher = DispatcherProvider.io(),
            request = TimeoutFileRequest(request, request)
        )
    }

    suspend fun handleFailure(
        stage: String,
        request: ConsentCheckRequest?,
        throwable: Throwable?
    ): KotlinResult<ConsentCheckResult, Exception> {
        // A null request has no retry provider, so it is handled like retry being disabled.
        if (request == null || !request.retryProvider.isRetryEnabled()) {
            return throwable.asFailure()
        }
        LogUtils.log("[FileRequest] - Applying retry logic (Failed at $stage)", null)
        return retryRequest(request)
    }
}
