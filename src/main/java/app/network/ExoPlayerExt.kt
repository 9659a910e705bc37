/*
 * Video size of the player's current format, falling back to 1 when no format is set.
 */
package app.network

import com.google.android.exoplayer2.ExoPlayer

internal val ExoPlayer.videoHeight get() = this.videoFormat?.height ?: 1

internal val ExoPlayer.videoWidth get() = this.videoFormat?.width ?: 1
