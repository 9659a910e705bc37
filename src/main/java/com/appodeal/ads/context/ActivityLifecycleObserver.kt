/*
 * Tracks which activity is in the foreground and reports lifecycle changes. Android calls these
 * callbacks, and each one logs a breadcrumb with the activity class name. Resume, pause, destroy
 * and configuration changes are pushed into the shared ActivityStateHolder. Resume records the
 * activity in holder.activityRef and emits it on activityState. Pause and destroy clear that
 * reference only for the activity it points to, while every lifecycle state is still emitted on
 * providerState.
 */
package com.appodeal.ads.context

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import com.appodeal.ads.analytics.breadcrumbs.BreadcrumbEvent
import com.appodeal.ads.analytics.breadcrumbs.BreadcrumbLogger
import com.appodeal.ads.modules.common.internal.context.ActivityProvider
import java.lang.ref.WeakReference

internal class ActivityLifecycleObserver(
    private val holder: ActivityStateHolder,
) : Application.ActivityLifecycleCallbacks, ComponentCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        BreadcrumbLogger.instance.log {
            BreadcrumbEvent(
                name = "Created",
                message = activity::class.java.name,
            )
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        BreadcrumbLogger.instance.log {
            BreadcrumbEvent(
                name = "Destroyed",
                message = activity::class.java.name,
            )
        }
        // Clears the current activity only when it is the one being destroyed, so a different
        // activity that resumed stays current. A weak reference holding null tells activityState
        // listeners that no activity is available.
        if (holder.activityRef?.get() == activity) {
            holder.activityState.emit(WeakReference(null))
            holder.activityRef = null
        }
        // Emitted for every destroyed activity, whether or not it was current.
        holder.providerState.emit(
            ActivityProvider.State.Destroyed(
                activity = WeakReference(activity),
            ),
        )
    }

    override fun onActivityPaused(activity: Activity) {
        BreadcrumbLogger.instance.log {
            BreadcrumbEvent(
                name = "Pause",
                message = activity::class.java.name,
            )
        }
        // Example: A resumes, B resumes, then A pauses. activityRef points at B, so the check
        // fails and B stays current.
        if (holder.activityRef?.get() == activity) {
            holder.activityState.emit(WeakReference(null))
            holder.activityRef = null
        }
        holder.providerState.emit(
            ActivityProvider.State.Paused(
                activity = WeakReference(activity),
            ),
        )
    }

    override fun onActivityResumed(activity: Activity) {
        BreadcrumbLogger.instance.log {
            BreadcrumbEvent(
                name = "Resume",
                message = activity::class.java.name,
            )
        }
        // The holder and both emissions share one WeakReference, so none of them keeps the
        // activity from being collected.
        val activityRef = WeakReference(activity)
        holder.activityRef = activityRef
        holder.activityState.emit(activityRef)
        holder.providerState
            .emit(
                ActivityProvider.State.Resumed(
                    activity = activityRef,
                ),
            )
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {
        BreadcrumbLogger.instance.log {
            BreadcrumbEvent(
                name = "Started",
                message = activity::class.java.name,
            )
        }
    }

    override fun onActivityStopped(activity: Activity) {
        BreadcrumbLogger.instance.log {
            BreadcrumbEvent(
                name = "Stopped",
                message = activity::class.java.name,
            )
        }
    }

    /**
     * A configuration change carries no activity, so only providerState receives it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        holder.providerState.emit(
            ActivityProvider.State.ConfigurationChanged(
                newConfig = newConfig,
            ),
        )
    }

    override fun onLowMemory() {}
}
