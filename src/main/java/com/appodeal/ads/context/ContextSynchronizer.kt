/*
 * Passes an application context on to the AppContextManager behind ContextProviders.lazyProvider.
 */
package com.appodeal.ads.context

import android.content.Context
import com.appodeal.ads.modules.common.internal.context.ContextProvider

internal object ContextSynchronizer : ContextProvider.Synchronizer {

    /**
     * Read once when the object initializes, and the cast throws if the provider holds another
     * type.
     */
    private val delegate: AppContextManager =
        ContextProviders.lazyProvider.value as AppContextManager

    override fun setApplicationContext(applicationContext: Context) {
        delegate.setApplicationContext(applicationContext)
    }
}
