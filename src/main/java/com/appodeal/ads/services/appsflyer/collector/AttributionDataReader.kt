/*
 * Reads the AppsFlyer attribution ID and then the conversion data, and passes each into the
 * service through its callback. For each value, an observer holding the callback through a shared
 * reference is registered on its preference key before a direct read is attempted. When the direct
 * read succeeds, the callback runs once with the value, the reference is cleared and the observer
 * is unregistered. When it fails, the observer stays registered with the callback still set. The
 * attribution ID step always runs before the conversion data step.
 */
package com.appodeal.ads.services.appsflyer.collector

import android.content.Context
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.ext.toMap
import com.appodeal.ads.services.appsflyer.util.AppsFlyerPreferences
import com.appodeal.ads.services.appsflyer.util.ConversionDataObserver
import com.appodeal.ads.services.appsflyer.util.InstallationIdObserver
import com.appsflyer.AppsFlyerLib
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class AttributionDataReader(
    private val context: Context,
    private val service: AppsFlyerService,
) {
    suspend fun read() {
        val attributionCallback = AttributionIdCallback(service)
        val attributionPreferences = AppsFlyerPreferences(context)
        // The observers read the callback through this reference, so clearing it stops further updates
        val attributionCallbackRef = Ref.ObjectRef<((String) -> Unit)?>()
        attributionCallbackRef.element = attributionCallback
        attributionPreferences.listeners.value.register("AF_INSTALLATION", InstallationIdObserver(attributionCallbackRef))
        // The SDK's UID is tried first, then the stored "AF_INSTALLATION" preference; if both are
        // null, the thrown exception turns the result into a failure and skips the cleanup below.
        val attributionIdResult = runCatching {
            AppsFlyerLib.getInstance().getAppsFlyerUID(context)
                ?: attributionPreferences.sharedPreferences.value.getString("AF_INSTALLATION", null)
                ?: throw IllegalArgumentException("No AttributionId found")
        }
        if (attributionIdResult.isSuccess) {
            attributionIdResult.getOrNull()?.let { attributionId ->
                logInternal("AppsflyerService", "attributionId was read: $attributionId")
                attributionCallbackRef.element?.invoke(attributionId)
            }
            // Cleanup happens only on success, so a failed read keeps the observer and callback in
            // place.
            attributionCallbackRef.element = null
            attributionPreferences.listeners.value.unregister("AF_INSTALLATION")
        }
        val conversionCallback = ConversionDataCallback(service)
        val conversionCallbackRef = Ref.ObjectRef<((Map<String, Any?>) -> Unit)?>()
        conversionCallbackRef.element = conversionCallback
        // Conversion data is stored as JSON under the preference key "attributionId", not under a
        // conversion-specific key.
        attributionPreferences.listeners.value.register("attributionId", ConversionDataObserver(attributionPreferences, conversionCallbackRef))
        val conversionIdResult = runCatching {
            val json = attributionPreferences.sharedPreferences.value.getString("attributionId", null)
                ?: throw IllegalArgumentException("No ConversionData found")
            // A blank or unparsable string becomes null instead of failing the read, and that null
            // is handed to toMap.
            val jsonObject = if (json.isNotBlank()) {
                try {
                    JSONObject(json)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            jsonObject.toMap()
        }
        // A missing "attributionId" preference fails here, so the conversion observer stays
        // registered.
        if (conversionIdResult.isSuccess) {
            conversionIdResult.getOrNull()?.let { data ->
                logInternal("AppsflyerService", "conversionData was read: $data")
                conversionCallbackRef.element?.invoke(data)
            }
            conversionCallbackRef.element = null
            attributionPreferences.listeners.value.unregister("attributionId")
        }
    }
}
