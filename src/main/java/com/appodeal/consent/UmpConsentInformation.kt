/*
 * Adapts Google UMP ConsentInformation to the SDK's ConsentInformation with CmpType.Ump. The UMP
 * status is translated into ConsentStatus on every read instead of being cached.
 */
package com.appodeal.consent

import com.google.android.ump.ConsentInformation as UMPConsentInformation

internal class UmpConsentInformation(
    private val information: UMPConsentInformation
) : ConsentInformation(type = CmpType.Ump) {

    override fun getStatus(): ConsentStatus {
        // The four known UMP statuses map one to one. For example, REQUIRED yields Required, and
        // UNKNOWN or any value not listed here yields Unknown.
        return when (information.consentStatus) {
            UMPConsentInformation.ConsentStatus.OBTAINED -> ConsentStatus.Obtained
            UMPConsentInformation.ConsentStatus.REQUIRED -> ConsentStatus.Required
            UMPConsentInformation.ConsentStatus.NOT_REQUIRED -> ConsentStatus.NotRequired
            UMPConsentInformation.ConsentStatus.UNKNOWN -> ConsentStatus.Unknown
            else -> ConsentStatus.Unknown
        }
    }

    override fun toString(): String {
        // This calls getStatus, so printing shows the live translated UMP status.
        return "UmpConsentInformation(status=${getStatus()}, type=${type})"
    }
}
