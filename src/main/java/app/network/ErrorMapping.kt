/*
 * Translates internal ad error codes into the result objects for the show, fetch and URL paths.
 * Each function picks a result type with a when expression, folds many detailed codes into a few
 * broad categories, and sends any code not listed to INTERNAL.
 */
package app.network

import app.network.ErrorResponse.AdError.ErrorCode
import app.network.ErrorResponse.AdError.ErrorKind
import app.network.ErrorResponse.AdError.WebErrorCode
import app.network.ResultTypes.FetchResult
import app.network.ResultTypes.FetchResult.FetchErrorType
import app.network.ResultTypes.ShowResult
import app.network.ResultTypes.ShowResult.ShowErrorType
import app.network.ResultTypes.UrlResult
import app.network.ResultTypes.UrlResult.UrlErrorType

/**
 * Eleven presentation problems, from user cancellation to web view timeouts and received errors,
 * all become PRESENTATION_FAILURE. Both internet codes, at show time or not, become
 * INTERNET_UNAVAILABLE.
 */
fun toShowError(error: ErrorCode): ShowResult {
    val errorType = when (error) {
        ErrorCode.USER_CANCELLATION -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.VIDEO_ID_MISSING -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.SESSION_NOT_STARTED -> ShowErrorType.SESSION_NOT_STARTED
        // At show time, NO_AD_FOUND is reported as NO_CACHED_AD, not as a not-found type.
        ErrorCode.NO_AD_FOUND -> ShowErrorType.NO_CACHED_AD
        ErrorCode.IMPRESSION_ALREADY_VISIBLE -> ShowErrorType.AD_ALREADY_VISIBLE
        ErrorCode.VIDEO_UNAVAILABLE -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.ERROR_PLAYING_VIDEO -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.NO_HOST_ACTIVITY -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.ERROR_CREATING_VIEW -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.ERROR_LOADING_WEB_VIEW -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.ERROR_DISPLAYING_VIEW -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.PENDING_IMPRESSION_ERROR -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.WEB_VIEW_PAGE_LOAD_TIMEOUT -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.WEB_VIEW_CLIENT_RECEIVED_ERROR -> ShowErrorType.PRESENTATION_FAILURE
        ErrorCode.INTERNET_UNAVAILABLE_AT_SHOW -> ShowErrorType.INTERNET_UNAVAILABLE
        ErrorCode.INTERNET_UNAVAILABLE -> ShowErrorType.INTERNET_UNAVAILABLE
        else -> ShowErrorType.INTERNAL
    }
    return ShowResult(errorType)
}

/**
 * TOO_MANY_CONNECTIONS counts as NETWORK_FAILURE. Three asset codes, including a prefetch still in
 * progress, become ASSET_DOWNLOAD_FAILURE. INVALID_RESPONSE is reported as SERVER_ERROR.
 */
fun toFetchError(error: ErrorKind): FetchResult {
    val errorType = when (error) {
        ErrorKind.NETWORK_FAILURE -> FetchErrorType.NETWORK_FAILURE
        ErrorKind.TOO_MANY_CONNECTIONS -> FetchErrorType.NETWORK_FAILURE
        ErrorKind.INVALID_RESPONSE -> FetchErrorType.SERVER_ERROR
        ErrorKind.NO_AD_FOUND -> FetchErrorType.NO_AD_FOUND
        ErrorKind.SESSION_NOT_STARTED -> FetchErrorType.SESSION_NOT_STARTED
        ErrorKind.ASSETS_DOWNLOAD_FAILURE -> FetchErrorType.ASSET_DOWNLOAD_FAILURE
        ErrorKind.ASSET_PREFETCH_IN_PROGRESS -> FetchErrorType.ASSET_DOWNLOAD_FAILURE
        ErrorKind.ASSET_MISSING -> FetchErrorType.ASSET_DOWNLOAD_FAILURE
        ErrorKind.INTERNET_UNAVAILABLE -> FetchErrorType.INTERNET_UNAVAILABLE
        ErrorKind.INTERNET_UNAVAILABLE_AT_CACHE -> FetchErrorType.INTERNET_UNAVAILABLE
        else -> FetchErrorType.INTERNAL
    }

    return FetchResult(errorType)
}

/**
 * Only URI_INVALID and URI_UNRECOGNIZED keep their own type.
 */
fun toUrlError(error: WebErrorCode, errorMsg: String): UrlResult {
    val errorType = when (error) {
        WebErrorCode.URI_INVALID -> UrlErrorType.URI_INVALID
        WebErrorCode.URI_UNRECOGNIZED -> UrlErrorType.URI_UNRECOGNIZED
        else -> UrlErrorType.INTERNAL
    }
    // The message is wrapped in a new Exception, so URI_INVALID with "bad scheme" gives
    // UrlResult(URI_INVALID, Exception("bad scheme")).
    return UrlResult(errorType, Exception(errorMsg))
}
