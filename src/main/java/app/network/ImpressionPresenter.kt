/*
 * Coordinates one ad impression. Listener, presenter and view behaviour is delegated to injected
 * collaborators, and video commands go to the dependency's video handler. It keeps one mutable
 * impression state that is passed to the dismissal callbacks and checked before resuming. The
 * tracking methods chain through each other, each guarded by its own counter: skip drives
 * first-quartile and midpoint, quartile drives midpoint, midpoint drives progress (a video start
 * event), and first-quartile drives completion. Commands that need a VideoProtocol handler log a
 * failure instead of throwing it.
 */
package app.network

import android.content.pm.ActivityInfo

/**
 * Through interface delegation, calls such as onComplete and onVideoStart inside this class run
 * the injected completion listener's code.
 */
class ImpressionPresenter(private val dependency: ImpressionDependency,
                          private val click: VideoAdListener, private val dismiss: AdPresenter,
                          private val complete: ImpressionCompleteListener, private val view: ImpressionView):
    VideoAdListener by click, AdPresenter by dismiss, ImpressionCompleteListener by complete, ImpressionView by view {

    /**
     * Starts as LOADING and can only be changed inside this class, through updateState; retryLoad
     * sets it back to LOADING.
     */
    var state: ImpressionState = ImpressionState.LOADING
        private set

    fun adUnitId() = dependency.adUnitId()

    fun getAdIdentifier(): String = dependency.adInfo().identifier()

    fun getAdName(): String = dependency.adInfo().name()

    /**
     * Re-shows only an impression that reached DISPLAYED and is not finished, resetting before the
     * show call.
     */
    fun resumeIfDisplayed() {
        if (state == ImpressionState.DISPLAYED && !isFinished()) {
            onReset()
            onShowSent(true)
        }
    }

    fun updateState(newState: ImpressionState) {
        state = newState
    }

    fun getCacheKey(): String {
        return dependency.videoHandler().cacheKey()
    }

    /**
     * Once the impression is finished, an error dismisses the view controller instead of being
     * reported.
     */
    fun handleError(
        errorCode: VastErrorContainer.Code.ErrorCode
    ) {
        if (isFinished()) {
            dependency.viewController().dismiss()
        } else {
            onError(errorCode)
        }
    }

    fun sendVideoEvent(vastVideoEvent: PlaybackEvent) {
        dependency.videoHandler().sendEvent(vastVideoEvent)
    }

    /**
     * Only a VideoProtocol handler supplies an orientation; any other handler yields
     * SCREEN_ORIENTATION_UNSPECIFIED.
     */
    fun getVideoOrientation(): Int =
        if (dependency.videoHandler() is VideoProtocol) (dependency.videoHandler() as VideoProtocol).orientation() else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * Looks up the event name's URL list in the ad info and fires each URL through the video
     * handler; an empty name or unknown event fires nothing.
     */
    fun fireEvents(event: String) {
        if (event.isNotEmpty()) {
            val eventUrls = dependency.adInfo().eventUrls()[event]
            if (eventUrls != null) {
                for (eventUrl in eventUrls) {
                    dependency.videoHandler().fireEvent(eventUrl)
                }
            }
        }
    }

    /**
     * Inside with(dependency), adUnitId and videoHandler resolve on the dependency, so the
     * handler's current position and duration are reported.
     */
    fun trackImpression() {
        with(dependency) {
            onVideoPlayback(adUnitId(), videoHandler().position(), videoHandler().duration())
            onReady()
        }
    }

    fun trackProgress() {
        with(dependency) {
            onVideoStart(adUnitId(), videoHandler().position(), videoHandler().duration())
        }
    }

    /**
     * The guard allows the body while the count is at most 1, so it runs twice at most (counts 0
     * and 1).
     */
    fun trackQuartile() {
        if (dependency.trackingCounters().quartileCount() <= 1) {
            trackMidpoint()
            dependency.trackingCounters().setQuartileCount(dependency.trackingCounters().quartileCount() + 1)
        }
    }

    fun trackFirstQuartile() {
        if (dependency.trackingCounters().firstQuartileCount() < 1) {
            // Calls onComplete, which grants the reward for rewarded ads, at most once, as bound
            // by the first-quartile count.
            onComplete()
            dependency.trackingCounters().setFirstQuartileCount(dependency.trackingCounters().firstQuartileCount() + 1)
        }
    }


    /**
     * Same at-most-twice guard as trackQuartile, using the midpoint counter; each pass reports
     * progress.
     */
    fun trackMidpoint() {
        if (dependency.trackingCounters().midpointCount() <= 1) {
            trackProgress()
            dependency.trackingCounters().setMidpointCount(dependency.trackingCounters().midpointCount() + 1)
        }
    }

    /**
     * Skip runs the first-quartile and midpoint paths, and each one still obeys its own counter,
     * so repeated skips cannot grant the reward again.
     */
    fun trackSkip() {
        if (dependency.trackingCounters().skipCount() <= 1) {
            trackFirstQuartile()
            trackMidpoint()
            dependency.trackingCounters().setSkipCount(dependency.trackingCounters().skipCount() + 1)
        }
    }

    /**
     * For rewarded ads, a finished impression goes through the first-quartile guard, so the reward
     * is granted only once even if skip already granted it.
     */
    fun checkFinished() {
        if (isFinished() && dependency.adType() == AdFormat.RewardedFormat)
            trackFirstQuartile()
    }

    /**
     * The state returns to LOADING first; the handler's last error then decides between the error
     * path and hiding.
     */
    fun retryLoad() {
        updateState(ImpressionState.LOADING)
        val errorCode = dependency.videoHandler().lastError()

        if (errorCode != null)
            handleError(errorCode)
        else
            onHide()
    }

    fun setOrientation(locked: Boolean, newOrientation: String) {
        dependency.videoHandler().setOrientation(locked, newOrientation)
    }

    fun updatePlaybackState(playerState: PlayerState) {
        dependency.videoHandler().updatePlayerState(playerState)
    }

    /**
     * Passes the current impression state and a toast flag, which may be null, to the dismiss
     * delegate.
     */
    fun dismissIfNeeded(toastDetected: Boolean?) {
        onDismissRequested(toastDetected, state)
    }

    fun notifyDismissed() {
        onImpressionDismissed(state)
    }

    /**
     * Whether to draw on the host view depends on the ad format alone.
     */
    fun needsDisplayOnHostView(): Boolean = dependency.adType().shouldDisplayOnHostView

    fun getVideoView() = dependency.videoHandler().videoView()

    fun getVideoPath() = dependency.videoHandler().videoPath()

    fun getVideoLocation() = dependency.videoHandler().videoLocation()

    fun actionVideoSeekTo(videoDuration: Float, currentInSec: Float) {
        dependency.videoHandler().updateProgress(videoDuration, currentInSec)
    }

    fun playVideo() {
        dependency.videoHandler().play()
    }

    /**
     * Unlike playVideo, this casts to VideoProtocol; for any other handler the ClassCastException
     * is logged and swallowed.
     */
    fun playVideoCommand() {
        try {
            (dependency.videoHandler() as VideoProtocol).play()
        } catch (e: Exception) {
            Logger.e("Invalid play video command", e)
        }
    }

    /**
     * Same cast-and-log pattern as playVideoCommand.
     */
    fun pauseVideo() {
        try {
            (dependency.videoHandler() as VideoProtocol).pause()
        } catch (e: Exception) {
            Logger.e("Invalid pause video command", e)
        }
    }

    /**
     * A VideoProtocol handler mutes itself; any other handler lowers the volume and then sends
     * VOLUME_CHANGE itself.
     */
    fun muteVideo() {
        try {
            dependency.videoHandler().let {
                if (it is VideoProtocol) {
                    it.mute()
                } else {
                    it.muteVolume()
                    it.sendEvent(PlaybackEvent.VOLUME_CHANGE)
                }
            }
        } catch (e: Exception) {
            Logger.e("Invalid mute video command", e)
        }
    }

    /**
     * Mirrors muteVideo: a protocol handler unmutes itself, any other handler restores the volume
     * and sends VOLUME_CHANGE.
     */
    fun unmuteVideo() {
        try {
            dependency.videoHandler().let {
                if (it is VideoProtocol) {
                    it.unmute()
                } else {
                    it.unmuteVolume()
                    it.sendEvent(PlaybackEvent.VOLUME_CHANGE)
                }
            }
        } catch (e: Exception) {
            Logger.e("Invalid unmute video command", e)
        }
    }

    fun closeVideo() {
        try {
            (dependency.videoHandler() as VideoProtocol).close()
        } catch (e: Exception) {
            Logger.e("Invalid close video command", e)
        }
    }

    fun getWebViewState() = dependency.videoHandler().webViewState()
    /**
     * True when the handler has no video view or the view's rootView is null.
     */
    fun isViewDetached(): Boolean =
        dependency.videoHandler().videoView()?.rootView == null

    fun getVideoUrl(): String {
        return dependency.videoHandler().videoUrl()
    }

    fun scrubVideo(per: Float) = dependency.videoHandler().scrub(per)

    fun seekVideo(pos: Float) = dependency.videoHandler().seek(pos)

    fun destroyVideo() = dependency.videoHandler().destroy()

    fun setVerificationScripts(
        verificationScriptResourceList: List<VerificationScript>,
        skipOffset: Int?
    ) {
        dependency.videoHandler().setVerificationScripts(verificationScriptResourceList, skipOffset)
    }

}
