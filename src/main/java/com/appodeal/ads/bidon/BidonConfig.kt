/*
 * Holds an optional endpoint for Bidon, which stays null unless the caller sets one.
 */
package com.appodeal.ads.bidon

data class BidonConfig(
    val endpoint: String? = null,
)
