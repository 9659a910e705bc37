package app.network

import app.network.ErrorResponse.AdError.ErrorCode
import app.network.ErrorResponse.AdError.WebErrorCode

/**
 * Handles impression events
 */
interface ImpressionListener {
    /** Invoked on impression started */
    fun onImpressionStarted(impressionId: String?)

    /** Invoked when a reward is earned */
    fun onRewardEarned(impressionId: String?, reward: Int)

    /** Invoked when the impression is shown */
    fun onImpressionShown(impressionId: String?)

    /** Invoked when the impression is dismissed */
    fun onImpressionDismissed(impressionId: String?)

    /** Invoked when the impression is clicked */
    fun onImpressionClickedEvent(impressionId: String?)

    /** Invoked when the impression is completed */
    fun onImpressionCompleted(impressionId: String?)

    /** Invoked when an impression error occurs */
    fun onImpressionError(impressionId: String?, error: ErrorCode)

    /** Invoked when the web view has an error */
    fun onImpressionWebError(impressionId: String?, url: String?, error: WebErrorCode)
}
