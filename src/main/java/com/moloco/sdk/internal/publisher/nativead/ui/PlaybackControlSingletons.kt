package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/** Holds the default playback control lambda. */
internal object PlaybackControlSingletons {
    /** Default playback control button */
    val playbackControlLambda: @Composable BoxScope.(Boolean, () -> Unit) -> Unit =
        { isPlaying, onClick ->
            with(PlaybackControlButton) {
                // Wrapping the call in with(PlaybackControlButton) brings the BoxScope extension
                // into scope, so the lambda's receiver box becomes the button's parent.
                drawPlaybackControl(isPlaying = isPlaying, onClick = onClick)
            }
        }
}
