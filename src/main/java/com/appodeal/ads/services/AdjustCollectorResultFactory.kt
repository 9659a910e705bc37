package com.appodeal.ads.services

/**
 * Every call builds a new default result, and the object keeps no state.
 */
object AdjustCollectorResultFactory : () -> AdjustCollectorResult {

    override fun invoke(): AdjustCollectorResult {
        return AdjustCollectorResult()
    }
}
