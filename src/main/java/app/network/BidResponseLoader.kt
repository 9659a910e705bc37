/*
 * Turns a bid response carried on a load request into an ad unit with its assets downloaded, and
 * reports the outcome through a single LoadResult callback. loadBid runs its checks in a fixed
 * order: OS version, then request fields, then JSON parsing, then asset download. Each failed
 * check stops the flow and reports a specific error reason. Every failure except an unsupported OS
 * is also recorded as an AdErrorEvent through the EventTracker this class delegates to. The JSON
 * factory and the version source are constructor parameters with defaults, so both can be
 * replaced.
 */
package app.network

import android.os.Build
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

/**
 * Delegating EventTracker to eventTracker lets logAdError call record directly.
 */
internal class BidResponseLoader(
    private val adType: AdFormat,
    private val downloader: AssetDownloader,
    private val openRTBAdUnitParser: OpenRTBAdUnitParser,
    private val jsonFactory: (String) -> JSONObject = ::JSONObject,
    private val androidVersion: () -> Int = { Build.VERSION.SDK_INT },
    private val eventTracker: EventTracker
) : BidLoader, EventTracker by eventTracker {

    override fun loadBid(
        params: LoadParams,
        callback: (LoadResult) -> Unit
    ) {
        // LOLLIPOP is API 21. For example, if androidVersion() returns 19, the callback receives
        // UNSUPPORTED_OS_VERSION and no error event is recorded.
        if (androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            reportUnsupportedOs(callback, params)
            return
        }
        // This check runs before parsing, so jsonFactory only ever sees a non-empty string.
        if (!hasBidResponse(params)) {
            reportInvalidBidResponse(callback, params)
            return
        }
        // Only JSONException is caught here. Any other exception thrown by jsonFactory or the
        // parser escapes loadBid without invoking the callback.
        val adUnit = try {
            val json = params.appRequest.bidResponse?.let(jsonFactory)
            openRTBAdUnitParser.parse(adType, json)
        } catch (e: JSONException) {
            reportBidParseError(callback, params, e)
            return
        }
        loadAssets(params, adUnit, callback)
    }

    private fun loadAssets(
        loaderParams: LoadParams,
        openRTBAdUnit: AdUnit,
        callback: (LoadResult) -> Unit
    ) {
        // The callback passed to loadBid is invoked from the downloader's completion callback, so
        // the caller's result arrives on whatever thread the downloader uses.
        downloadAssets(downloader, openRTBAdUnit) { success ->
            if (success) {
                deliverSuccess(callback, loaderParams, openRTBAdUnit)
            } else {
                reportAssetDownloadFailure(callback, loaderParams)
            }
        }
    }

    private fun downloadAssets(
        downloader: AssetDownloader,
        openRTB: AdUnit,
        callback: AssetDownloadCallback
    ) {
        val assets = openRTB.assets()
        // A fresh counter is created for each load, so no count is shared between loads.
        val atomicInteger = AtomicInteger()
        // prepare is called on the downloader before each download request.
        downloader.prepare()
        downloader.download(
            priority = RequestPriority.HIGH,
            map = assets,
            atomicInteger = atomicInteger,
            callback = callback,
            adType = adType.name
        )
    }

    private fun deliverSuccess(
        callback: (LoadResult) -> Unit,
        loaderParams: LoadParams,
        openRTBAdUnit: AdUnit
    ) {
        callback(
            LoadResult(
                appRequest = loaderParams.appRequest,
                result = openRTBAdUnit,
                loadError = null
            )
        )
    }

    private fun reportAssetDownloadFailure(
        callback: (LoadResult) -> Unit,
        loaderParams: LoadParams
    ) {
        // This path records an ASSET_DOWNLOAD_ERROR event, but the callback still reports
        // INVALID_RESPONSE with the message "Error parsing response".
        logAdError(
            name = SdkErrors.Type.ASSET_DOWNLOAD_ERROR,
            location = loaderParams.appRequest.placementId,
            bidResponse = loaderParams.appRequest.bidResponse.orEmpty(),
            error = "ASSETS_DOWNLOAD_FAILURE"
        )
        callback(
            LoadResult(
                appRequest = loaderParams.appRequest,
                loadError = VastErrorContainer.Code(
                    code = VastErrorContainer.Code.Reason.INVALID_RESPONSE,
                    message = "Error parsing response"
                )
            )
        )
    }

    private fun reportBidParseError(
        callback: (LoadResult) -> Unit,
        params: LoadParams,
        e: Exception
    ) {
        logAdError(
            name = SdkErrors.Type.BID_RESPONSE_PARSING_ERROR,
            location = params.appRequest.placementId,
            bidResponse = params.appRequest.bidResponse.orEmpty(),
            error = e.toString()
        )
        callback(
            LoadResult(
                appRequest = params.appRequest,
                loadError = VastErrorContainer.Code(
                    code = VastErrorContainer.Code.Reason.INVALID_RESPONSE,
                    message = "Error parsing response"
                )
            )
        )
    }

    private fun reportInvalidBidResponse(
        callback: (LoadResult) -> Unit,
        params: LoadParams
    ) {
        logAdError(
            name = SdkErrors.Type.BID_RESPONSE_PARSING_ERROR,
            location = params.appRequest.placementId,
            bidResponse = params.appRequest.bidResponse.orEmpty(),
            error = "Invalid bid response"
        )
        callback(
            LoadResult(
                appRequest = params.appRequest,
                loadError = VastErrorContainer.Code(
                    code = VastErrorContainer.Code.Reason.UNEXPECTED_RESPONSE,
                    message = "Error parsing response"
                )
            )
        )
    }

    private fun reportUnsupportedOs(
        callback: (LoadResult) -> Unit,
        params: LoadParams
    ) {
        callback(
            LoadResult(
                appRequest = params.appRequest,
                loadError = VastErrorContainer.Code(
                    code = VastErrorContainer.Code.Reason.UNSUPPORTED_OS_VERSION,
                    message = "Unsupported Android version ${Build.VERSION.SDK_INT}"
                )
            )
        )
    }

    // Each event carries the ad format's name as its type and the placement id as its location,
    // and starts from an empty JSONObject that buildEventJson fills with the error and bid
    // response.
    private fun logAdError(
        name: SdkErrors,
        location: String,
        bidResponse: String,
        error: String
    ) {
        record(
            AdErrorEvent(
                name = name,
                json = buildEventJson(JSONObject(), error, bidResponse),
                type = adType.name,
                location = location
            )
        )
    }

    // For example, placementId "p1" with bidResponse null returns false, and an empty placementId
    // returns false whatever the bid response is.
    private fun hasBidResponse(params: LoadParams): Boolean = params.appRequest.placementId.isNotEmpty() && !params.appRequest.bidResponse.isNullOrEmpty()
}
