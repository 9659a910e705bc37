/*
 * Each call builds a new DownloaderComponents tied to the application context taken from
 * ContextProvider, not to any caller's context.
 */
package com.appodeal.ads.nativead.downloader

import com.appodeal.ads.context.ContextProvider

internal object DownloaderComponentsFactory : () -> DownloaderComponents {
    override fun invoke(): DownloaderComponents {
        return DownloaderComponents(ContextProvider.instance.context.applicationContext)
    }
}
