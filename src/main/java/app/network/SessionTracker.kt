/*
 * Tracks the current ad session and a total session count that is kept in SharedPreferences.
 * startNewSession creates a formatted random id and resets the start time and the interstitial,
 * rewarded and banner counters. It also raises the total and saves it. Only those three formats
 * are counted or reported, and every other format counts as 0. createSummary gathers the id,
 * elapsed time, total and counts into one SessionSummary.
 */
package app.network

import android.content.SharedPreferences
import java.util.UUID

class SessionTracker(private val mPrefs: SharedPreferences) {
    var sessionId: String? = null
        private set
    /**
     * Stays zero until the first startNewSession, so a summary taken before then reports the
     * current epoch time in milliseconds as the duration.
     */
    private var sessionStartTime: Long = 0
    /**
     * Read from preferences at construction, or 0 if never saved, so the total carries over
     * between instances.
     */
    var sessionCount: Int = loadSessionCount()
        private set
    private var interstitialCount: Int = 0
    private var rewardedCount: Int = 0
    private var bannerCount: Int = 0

    fun startNewSession() {
        sessionId = generateSessionId()
        sessionStartTime = System.currentTimeMillis()
        interstitialCount = 0
        rewardedCount = 0
        bannerCount = 0
        // For example, a stored total of 4 becomes 5 and is written back.
        sessionCount++
        saveSessionCount()
    }

    private fun generateSessionId(): String {
        return SessionIdFormatter.format(UUID.randomUUID().toString())
    }

    fun incrementCount(type: AdFormat) {
        when (type) {
            AdFormat.InterstitialFormat -> interstitialCount++
            AdFormat.RewardedFormat -> rewardedCount++
            AdFormat.BannerFormat -> bannerCount++
            else -> { /* No count increase for undefined type */ }
        }
    }
    fun getCountForType(type: AdFormat?): Int {
        return when (type) {
            AdFormat.InterstitialFormat -> interstitialCount
            AdFormat.RewardedFormat -> rewardedCount
            AdFormat.BannerFormat -> bannerCount
            else -> 0 // Return 0 for undefined type as default
        }
    }

    fun createSummary() = SessionSummary(
        sessionId = sessionId,
        sessionDuration = getSessionDuration(),
        totalSessions = sessionCount,
        bannerCount = getCountForType(AdFormat.BannerFormat),
        rewardedCount = getCountForType(AdFormat.RewardedFormat),
        interstitialCount = getCountForType(AdFormat.InterstitialFormat)
    )

    private fun getSessionDuration(): Long {
        return (System.currentTimeMillis() - sessionStartTime)
    }

    private fun saveSessionCount() {
        // apply writes asynchronously, under the same key that loadSessionCount reads.
        mPrefs.edit()?.putInt("session_key", sessionCount)?.apply()
    }

    private fun loadSessionCount(): Int {
        return mPrefs.getInt("session_key", 0)
    }
}
