/*
 * Creates a new ActivityLifecycleObserver on each call, and all of them share one holder.
 */
package com.appodeal.ads.context

internal class LifecycleCallbacksFactory(private val holder: ActivityStateHolder) :
    () -> ActivityLifecycleObserver {

    override fun invoke(): ActivityLifecycleObserver {
        return ActivityLifecycleObserver(holder)
    }
}
