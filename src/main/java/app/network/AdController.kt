/*
 * Public entry point for loading and showing ads, built on the Logger base class, which receives
 * all its collaborators. Each request first checks its location with isInvalidLocation. A rejected
 * request gets a failure result posted through uiPoster and an error report, and goes no further.
 * Valid loads go to loadAdInternal, and shows go to showCachedAd only after hasCachedAd confirms
 * an ad is ready; loadAd is loadAdWithBid with no bid response.
 */
package app.network

import android.os.Build
import app.network.AdFormat.InterstitialFormat
import app.network.Results.AdPayload
import app.network.Results.FetchResult
import app.network.Results.ShowPayload
import app.network.Results.ShowResult
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class AdController(
	adUnitLoader: AdUnitLoader,
	adUnitRenderer: AdUnitRenderer,
	val uiPoster: UiPoster,
	sdkConfig: AtomicReference<SdkConfig>,
	backgroundExecutorService: ScheduledExecutorService,
	adApiCallbackSender: AdApiCallbackSender,
	session: SessionTracker,
	base64Wrapper: Base64Wrapper,
	eventTracker: EventTracker,
	androidVersion: () -> Int = { Build.VERSION.SDK_INT }
) : Logger(adUnitLoader, adUnitRenderer, sdkConfig, backgroundExecutorService, adApiCallbackSender, session, base64Wrapper, eventTracker, androidVersion) {

	fun loadAdWithBid(
		ad: AdModels.AdRequest,
		callback: AdCallback,
		bidResponse: String?
	) {
		// A bad location reaches the callback as SESSION_NOT_STARTED with a null ad model, is then
		// reported as FINISH_FAILURE, and the return skips loading.
		if (isInvalidLocation(ad.location)) {
			val message = "Invalid configuration. Check logs for more details."
			uiPoster.post {
				callback.onFetchResult(
					AdPayload(adModel = null, adRequest = ad),
					FetchResult(Results.FetchResult.FetchErrorType.SESSION_NOT_STARTED)
				)
			}
			reportError(
				SdkErrors.Code.FINISH_FAILURE,
				message,
				InterstitialFormat.STANDARD,
				ad.location
			)
			return
		}
		loadAdInternal(ad.location, ad, callback, bidResponse)
	}

	fun showAd(
		ad: AdModels.AdRequest,
		callback: AdCallback
	) {
		if (isInvalidLocation(ad.location)) {
			val message = "Invalid configuration. Check logs for more details."
			uiPoster.post {
				callback.onShowResult(
					ShowPayload(adModel = null, adRequest = ad),
					ShowResult(Results.ShowResult.ShowErrorType.SESSION_NOT_STARTED)
				)
			}
			reportError(
				SdkErrors.CloseBeforeTemplateShowError.FINISH_FAILURE,
				message,
				InterstitialFormat.STANDARD,
				ad.location
			)
			return
		}
		// Without a loaded ad the callback gets NO_CACHED_AD and, unlike the invalid-location
		// branch, no error is reported.
		if (!hasCachedAd()) {
			uiPoster.post {
				callback.onShowResult(
					ShowPayload(adModel = null, adRequest = ad),
					ShowResult(Results.ShowResult.ShowErrorType.NO_CACHED_AD)
				)
			}
			return
		}
		showCachedAd(ad, callback)
	}

	fun loadAd(ad: AdModels.AdRequest, callback: AdCallback) {
		loadAdWithBid(ad, callback, bidResponse = null)
	}
}
