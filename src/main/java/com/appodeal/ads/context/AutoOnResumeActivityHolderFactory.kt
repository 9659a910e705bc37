/*
 * Each call builds a new AutoOnResumeActivityHolder over ContextProvider.instance.
 */
package com.appodeal.ads.context

internal object AutoOnResumeActivityHolderFactory {

    val instance: () -> AutoOnResumeActivityHolder = {
        AutoOnResumeActivityHolder(ContextProvider.instance)
    }
}
