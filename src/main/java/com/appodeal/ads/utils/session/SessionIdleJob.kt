/*
 * Suspends until IdleTimer.await returns, then switches the idle state to SessionPhase.Idle.
 */
package com.appodeal.ads.utils.session

import com.appodeal.ads.IdleTimer
import kotlinx.coroutines.flow.update

internal suspend fun SessionOwner.runSessionIdleJob() {
    IdleTimer.await()
    _idleState.update { SessionPhase.Idle }
}
