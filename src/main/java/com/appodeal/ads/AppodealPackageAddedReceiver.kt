/*
 * Listens for package-install broadcasts, pulls the installed package name from the intent data,
 * and on a background coroutine waits for storage before reporting the install if that package is
 * on the tracking list. register attaches the receiver at runtime only on API 26 and above. Errors
 * are logged rather than thrown.
 */
package com.appodeal.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.appodeal.ads.context.ContextProvider
import com.appodeal.ads.storage.StorageHolder
import com.appodeal.ads.utils.InstallTrackingHelper
import com.appodeal.ads.utils.Log
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppodealPackageAddedReceiver : BroadcastReceiver() {

    /**
     * Created lazily on the first matching broadcast and shared by every later one on this
     * instance.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.漴().plus(CoroutineName("ApdPackageAddedReceiver")))
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (SdkVersion.current() >= Build.VERSION_CODES.LOLLIPOP && intent.action == Intent.ACTION_PACKAGE_ADDED) {
                val applicationContext = context.applicationContext ?: return
                val intentDataString = intent.dataString
                // For data "package:com.example.app" the split yields ["package",
                // "com.example.app"], so index 1 is the name; without a colon nothing is launched.
                val packageName =
                    intentDataString?.split(":")?.getOrNull(1) ?: return

                scope.launch {
                    ContextProvider.setApplicationContext(applicationContext)

                    // Wait for storage before checking the tracking list
                    StorageHolder.storage.awaitInitialization()

                    if (InstallTrackingHelper.packageInTrackingList(
                            applicationContext,
                            packageName
                        )
                    ) {
                        InstallTracker.trackInstall(packageName)
                    }
                }
            }
        } catch (t: Throwable) {
            // Only catches failures before the launch, since the coroutine body runs later.
            Log.log(t)
        }
    }

    fun register(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The "package" scheme is required because these broadcasts carry package: URIs,
                // and a filter without a scheme never matches intents that have data.
                context.registerReceiver(
                    this,
                    IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
                )
            } catch (t: Throwable) {
                Log.log(t)
            }
        }
    }
}
