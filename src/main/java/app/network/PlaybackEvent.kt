/*
 * Names playback lifecycle, buffering, progress-quartile and user-action events.
 */
package app.network

enum class PlaybackEvent {
    START, RESUME, PAUSE,
    BUFFER_START, BUFFER_END,
    QUARTILE1, MIDPOINT, QUARTILE3, COMPLETED,
    SKIP, VOLUME_CHANGE
}
