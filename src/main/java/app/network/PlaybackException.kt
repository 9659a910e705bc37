/*
 * A closed set of playback errors whose only case is the NoneException singleton.
 */
package app.network

sealed class PlaybackException : Exception() {
    object NoneException: PlaybackException()
}
