/*
 * Draws a play/pause icon button pinned to the bottom center of a box, crossfading between the
 * pause and play icons whenever the playing state changes and passing taps to the caller's
 * handler.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp

import com.moloco.sdk.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DefaultBitmapPool

internal object PlaybackControlButton {
    /** Default playback control button */
    @Composable
    fun BoxScope.drawPlaybackControl(isPlaying: Boolean, onClick: () -> Unit) {
        // Crossfade animates on isPlaying, and the lambda's own isPlaying is the state being drawn
        // during the fade: true shows the pause icon, false shows the play icon.
        Crossfade(
            targetState = isPlaying,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(4.dp)
                .semantics {
                    // The same string is used as both the accessibility description and the test
                    // tag, so tests can find the button by either one.
                    contentDescription = "playback_control_button"
                    testTag = "playback_control_button"
                },
        ) { isPlaying ->
            DefaultBitmapPool.drawIconButton(
                painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                onClick = onClick,
                contentDescription = "play/pause",
                tintColor = Color.White,
            )
        }
    }
}
