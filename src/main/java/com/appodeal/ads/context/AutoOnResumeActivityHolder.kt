/*
 * Keeps a weak reference to an activity set by callers and hands it back only while it is usable.
 */
package com.appodeal.ads.context

import android.app.Activity
import com.appodeal.ads.ext.logInternal
import java.lang.ref.WeakReference

internal class AutoOnResumeActivityHolder(private val contextProvider: ContextProvider) {

    var disabled = false
    var activityRef: WeakReference<Activity>? = null

    fun getActivity(): Activity? {
        // Yields null when no reference was set, when the activity was collected or destroyed, or
        // when disabled is true.
        val activity = activityRef
            ?.get()
            .takeIf { it?.isDestroyed == false && !disabled }
        logInternal("AutoOnResumeActivityHolder", "Retrieving provided activity: $activity")
        return activity
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

}
