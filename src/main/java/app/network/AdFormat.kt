/*
 * Defines each ad format as a fixed singleton holding the endpoints for fetching and then showing
 * it. The banner is the only format drawn on the host view, and the rewarded format is the only
 * one that cannot be closed.
 */
package app.network

/**
 * The type of ad being served: Interstitial, Rewarded or Banner.
 */
public sealed class AdFormat(
	val name: String,
	val fetchEndPoint: EndpointRepository.EndpointType.Endpoint,
	val showEndPoint: EndpointRepository.EndpointType.Endpoint,
	val shouldDisplayOnHostView: kotlin.Boolean = false,
	val canBeClosed: kotlin.Boolean = true,
) {

	/**
	 * Set once at construction as the inverse of shouldDisplayOnHostView, so it is false only for
	 * the banner.
	 */
	val hiddenOnHostView: Boolean = !shouldDisplayOnHostView

	object BannerFormat : AdFormat(
		name = "Banner",
		fetchEndPoint = EndpointRepository.EndpointType.Endpoint.BANNER_GET,
		showEndPoint = EndpointRepository.EndpointType.Endpoint.BANNER_SHOW,
		shouldDisplayOnHostView = true
	)

	object InterstitialFormat : AdFormat(
		name = "Interstitial",
		fetchEndPoint = EndpointRepository.EndpointType.Endpoint.INTERSTITIAL_GET,
		showEndPoint = EndpointRepository.EndpointType.Endpoint.INTERSTITIAL_SHOW
	)

	object RewardedFormat : AdFormat(
		name = "Rewarded",
		fetchEndPoint = EndpointRepository.EndpointType.Endpoint.REWARDED_GET,
		showEndPoint = EndpointRepository.EndpointType.Endpoint.REWARDED_SHOW,
		canBeClosed = false
	)
}
