/*
 * Reports whether the Amazon SDK can be used: true if reading a DTBAdRequest static member
 * succeeds, false if it throws an Exception.
 */
package com.appodeal.ads.adapters.applovin_max.mediation

import com.amazon.device.ads.DTBAdRequest

internal object AmazonSdkCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return try {
            DTBAdRequest.팡
            true
        } catch (e: Exception) {
            false
        }
    }

}
