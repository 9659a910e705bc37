/*
 * Base class for a typed network request with a method, URI, priority and optional output file.
 * Subclasses override the success, progress and failure callbacks, the headers and the response
 * parsing. An atomic state field lets a queued request be canceled only until it moves to
 * processing.
 */
package app.network

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException

open class NetworkRequest<T>(
    val method: HttpMethod,
    var uri: String,
    val priority: RequestPriority,
    val outputFile: File?
) {

    enum class HttpMethod {
        GET, POST
    }

    enum class RequestState {
        CANCELED,
        QUEUED,
        PROCESSING
    }

    enum class ExecutionMode {
        UI,
        ASYNC
    }

    companion object

    /**
     * Every request starts as QUEUED.
     */
    val state = AtomicReference(RequestState.QUEUED)
    var startTime: Long = 0
    var endTime: Long = 0
    var elapsedTime: Long = 0

    var executionMode:ExecutionMode = ExecutionMode.UI

    /**
     * Succeeds only from QUEUED; a request that is already CANCELED or PROCESSING returns false
     * and keeps its state.
     */
    fun cancel(): Boolean {
        return state.compareAndSet(RequestState.QUEUED, RequestState.CANCELED)
    }

    open fun onSuccess(response: T, serverResponse: ServerResponse?) {}

    open fun onProgress(uri: String, contentSize: Long) {}

    @Throws(JSONException::class)
    open fun onFailure(error: VastErrorContainer.Code?, serverResponse: ServerResponse?) {
    }

    /**
     * By default all three header fields are null.
     */
    open fun getHeaders(): RequestHeaders? {
        return RequestHeaders(null, null, null)
    }

    /**
     * By default parsing returns a success with no value.
     */
    open fun parseResponse(serverResponse: ServerResponse?): NetworkResponse<T>? {
        return NetworkResponse.success(null)
    }
}
