package app.network

/**
 * Common interface for video players.
 */
interface VideoPlayerInterface {
    // Properties
    /**
     * Ad identifier of the ad being played.
     */
    val adId: String

    /**
     * VAST XML document for this ad.
     */
    val vastXml: String

    /**
     * Cache key for the ad.
     */
    val cacheKey: String

    /**
     * Starts video playback.
     */
    fun play()

    /**
     * Pauses video playback.
     */
    fun pause()

    /**
     * Releases the player's resources.
     */
    fun releasePlayer()

    /**
     * Maps error strings to an error code; by default every error maps to INTERNAL.
     *
     * @param error Error string
     * @return Error code for tracking
     */
    fun mapError(error: String): VastErrorContainer.Code.ErrorCode =
        VastErrorContainer.Code.ErrorCode.INTERNAL

    /**
     * Called when the player has loaded.
     */
    fun onLoaded()

    /**
     * Called when playback has completed.
     */
    fun onComplete()

    /**
     * Called when playback has started.
     */
    fun onStart()

    /**
     * Logs a message.
     *
     * @param msg The message
     */
    fun logMessage(msg: String)

    /**
     * Handles an event by name.
     *
     * @param event The event
     */
    fun handleEvent(event: String)

    /**
     * Gets the name of the player.
     *
     * @return Player name
     */
    fun getPlayerName(): String

    /**
     * Resumes video playback.
     */
    fun resume()

    /**
     * Seeks to a specific position.
     *
     * @param pos Position
     */
    fun seekTo(pos: Float)

    /**
     * Sets the playback volume.
     *
     * @param pos Volume value
     */
    fun setVolume(volume: Float)

    /**
     * Replays the video from the beginning.
     */
    fun replay()

    /**
     * Skips the current advertisement.
     */
    fun skip()

    /**
     * Mutes the player.
     */
    fun mute()

    /**
     * Closes the ad.
     */
    fun close()

    /**
     * Sets the orientation properties.
     *
     * @param allowOrientationChange Whether the orientation may change
     * @param forceOrientation The orientation to force
     */
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String)

    /**
     * Sets the verification script resources.
     *
     * @param verificationScriptResourceList The verification script resources
     * @param skipOffset Optional skip offset
     */
    fun setVerificationScripts(
        verificationScriptResourceList: List<VerificationScriptResource>,
        skipOffset: Int?
    )

    /**
     * Handles a click tracker URL.
     *
     * @param cbUrl The click tracker URL
     */
    fun handleCbUrl(cbUrl: TrackingUrl)

    /**
     * Sends a tracking URL.
     *
     * @param url The tracking URL to send
     */
    fun sendTrackingUrl(url: TrackingUrl)

    /**
     * Opens a landing page URL.
     *
     * @param url The landing page URL
     */
    fun openLandingPage(url: TrackingUrl)

    /**
     * Updates playback progress.
     *
     * @param videoDuration Total video duration in seconds
     * @param currentInSec Current playback position in seconds
     */
    fun updateProgress(videoDuration: Float, currentInSec: Float)

    /**
     * Fires a playback event.
     *
     * @param vastVideoEvent Playback event
     */
    fun fireVastEvent(vastVideoEvent: PlaybackEvent)

    /**
     * Handles when a player state changes.
     *
     * @param playerState The state of the player
     */
    fun onPlayerStateChanged(playerState: PlayerState)

    /**
     * Opens a click URL.
     *
     * @param url The click URL
     */
    fun openClickUrl(url: TrackingUrl)

    /**
     * Returns the current URL.
     *
     * @return Current URL
     */
    fun getCurrentUrl(): String

    /**
     * Returns the video URL for playback.
     *
     * @return Video URL string
     */
    fun getVideoUrl(): String
}
