/*
 * Supplies BidonSettings, and each call of instance builds a new, separate object.
 */
package com.appodeal.ads.bidon

internal object BidonSettingsProvider {

    val instance: () -> BidonSettings = {
        BidonSettings()
    }
}
