/*
 * Each call of instance returns a new AppContextManager.
 */
package com.appodeal.ads.context

internal object ContextHolderFactory {

    val instance: () -> AppContextManager = {
        AppContextManager()
    }
}
