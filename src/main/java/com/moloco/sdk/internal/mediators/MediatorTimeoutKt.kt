/*
 * Maps a mediator name to fixed init, load and bid timeouts and tells whether a name is supported;
 * every lookup is an exact, case-sensitive match, with a fallback for null or unknown names.
 */
package com.moloco.sdk.internal.mediators

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The three named mediators get 8 seconds; null or any other name gets 9.
 */
internal fun getInitTimeout(timeoutName: String?): Duration {
    return when (timeoutName) {
        "AdMob" -> 8.toDuration(DurationUnit.SECONDS)
        "MAX" -> 8.toDuration(DurationUnit.SECONDS)
        "LevelPlay" -> 8.toDuration(DurationUnit.SECONDS)
        else -> 9.toDuration(DurationUnit.SECONDS)
    }
}

/**
 * Only "AdMob" differs, at 58 seconds; "LevelPlay" falls to else and gets 8, like "MAX".
 */
internal fun getLoadTimeout(timeoutName: String?): Duration {
    return when (timeoutName) {
        "AdMob" -> 58.toDuration(DurationUnit.SECONDS)
        "MAX" -> 8.toDuration(DurationUnit.SECONDS)
        else -> 8.toDuration(DurationUnit.SECONDS)
    }
}

internal fun getBidTimeout(timeoutName: String?): Duration {
    return when (timeoutName) {
        "AdMob" -> 26.toDuration(DurationUnit.SECONDS)
        "MAX" -> 26.toDuration(DurationUnit.SECONDS)
        "LevelPlay" -> 26.toDuration(DurationUnit.SECONDS)
        else -> 14.toDuration(DurationUnit.SECONDS)
    }
}

/**
 * Null gives false, as does any casing other than these exact three names.
 */
internal fun isSupportedMediator(dspName: String?): Boolean {
    return dspName == "MAX" || dspName == "LevelPlay" || dspName == "AdMob"
}
