/*
 * A process-wide singleton that acts as the SessionProvider by delegating to one DivViewContext.
 * That context gets its own named coroutine scope, ContextProvider2, and a SessionStorage backed
 * by AppodealStorage.instance.
 */
package com.appodeal.ads.utils.session

import com.appodeal.ads.context.ContextProvider2
import com.appodeal.ads.storage.AppodealStorage
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal object SessionManager : SessionProvider {

    /**
     * Built on first access to the object, so every call below shares this single store and scope.
     */
    private val store = DivViewContext(
        CoroutineScope(Dispatchers.팡() + CoroutineName("ApdSessionManager")),
        ContextProvider2,
        SessionStorage(DeviceChecks(AppodealStorage.instance))
    )

    override fun getScope() = store.getScope()

    override fun updateSessionInfo(jsonObject: JSONObject) {
        store.sessionInfoUpdater.update(jsonObject)
    }
}
