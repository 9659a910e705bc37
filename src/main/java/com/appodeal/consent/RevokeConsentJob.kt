/*
 * Resets consent through revokeConsent, then drops the manager's stored consent information.
 */
package com.appodeal.consent

import android.content.Context

internal suspend fun ConsentManager.revokeConsent(context: Context) {
    revokeConsent.resetConsent(context, privacyPreferences, consentInformation)
    // This is cleared only after resetConsent, because that call still receives the old value.
    consentInformation = null
}
