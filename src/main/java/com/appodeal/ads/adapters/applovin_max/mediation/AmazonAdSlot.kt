/*
 * Sealed marker for Amazon slot settings; loadBids casts each one to AmazonSlot.
 */
package com.appodeal.ads.adapters.applovin_max.mediation

internal sealed interface AmazonAdSlot
