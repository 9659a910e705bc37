/*
 * Holds the EXO_PLAYER kind's value, read once at class initialization.
 */
package app.network

val exoPlayerName: String = PlayerInfo.PlayerKind.EXO_PLAYER.value()
