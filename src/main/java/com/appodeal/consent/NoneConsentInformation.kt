/*
 * Consent information for the None CMP type that reports the fixed status it was constructed with.
 */
package com.appodeal.consent

internal class NoneConsentInformation(private val status: ConsentStatus) :
    ConsentInformation(type = CmpType.None) {

    override fun getStatus(): ConsentStatus {
        return status
    }

    override fun toString(): String {
        return "NoneConsentInformation(status=${status}, type=${type})"
    }
}
