/*
 * Holds the consent status and CMP type read from a check response's headers.
 */
package com.appodeal.consent.networking

import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentStatus

class InfoUpdateResponse(val status: ConsentStatus, val type: CmpType) {

    override fun toString(): String = "InfoUpdateResponse(status=$status, type=$type)"
}
