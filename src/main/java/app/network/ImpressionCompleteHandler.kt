/*
 * Reacts to playback events for one ad unit. When the impression completes, a rewarded ad grants
 * its reward, an interstitial is only logged and any other format does nothing. When the video
 * starts, it builds a completion request from the ad unit's id, counters, reward and creative
 * info, adds the reported position and duration, and sends it. The request's outcome is only
 * logged.
 */
package app.network

import org.json.JSONObject

class ImpressionCompleteHandler(
    private val adUnit: AdUnit,
    private val adType: AdFormat,
    private val completeRequest: CompleteRequestSender,
    private val rendererCallback: AdUnitRendererImpressionListener
): ImpressionCompleteListener {
    override fun onComplete() {
        when (adType) {
            AdFormat.InterstitialFormat -> {
                // Interstitial completion is only logged
                Logger.d("didCompleteInterstitial delegate used to be sent here")
            }
            // The reward goes to the renderer with the ad unit's own location and reward values.
            AdFormat.RewardedFormat -> {
                rendererCallback.onRewardGranted(
                    adUnit.location(),
                    adUnit.reward()
                )
            }
            else -> { }
        }
    }

    /**
     * The location argument, not the ad unit's location, goes into the request; position and
     * duration may be null.
     */
    override fun onVideoStart(location: String, videoPosition: Float?, videoDuration: Float?) {

        // Send impression complete request
        val params = CompleteRequestParams(
            location,
            adUnit.adId(),
            adUnit.counters(),
            adUnit.reward(),
            adUnit.creativeInfo(),
            videoPosition,
            videoDuration
        )
        // Success and failure are only logged, so a failed request leaves no trace in this
        // handler's state.
        completeRequest.send(object : CompleteRequestCallback {
            override fun onSuccess(completeJson: JSONObject?) {
                Logger.d("onCompleteRequestSuccess $completeJson")
            }

            override fun onFailure(errorMsg: String?) {
                Logger.d("onCompleteRequestFailure $errorMsg")
            }

        }, params)
    }
}
