/*
 * Erases the stored session JSON, then empties the sessions list held in the shared state.
 */
package com.appodeal.ads.utils.session

import kotlinx.coroutines.flow.update

internal suspend fun DivViewContext.clearSessions() {
    storage.sessionsInfo.setJson("")
    _state.update { it.copy(sessions = emptyList()) }
}
