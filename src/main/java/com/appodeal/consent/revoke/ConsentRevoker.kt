/*
 * Clears stored consent for whichever consent source is active: UMP-backed information is reset
 * through UserMessagingPlatform, while the cache-backed kind is wiped on the IO dispatcher.
 */
package com.appodeal.consent.revoke

import android.content.Context
import com.appodeal.consent.ConsentInformation
import com.appodeal.consent.NoneConsentInformation
import com.appodeal.consent.UmpConsentInformation
import com.appodeal.consent.cache.CacheRegistry
import com.appodeal.consent.cache.ConsentCache
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConsentRevoker {

    suspend fun resetConsent(
        context: Context,
        cache: ConsentCache,
        information: ConsentInformation,
    ): Result<Unit> {
        // Any exception from either branch comes back as a failed Result instead of being thrown
        // to the caller.
        return runCatching {
            when (information) {
                is UmpConsentInformation -> {
                    UserMessagingPlatform.getConsentInformation(context).reset()
                }

                is NoneConsentInformation -> {
                    withContext(Dispatchers.IO) {
                        // The cache is initialised with the application context before it is reset
                        // and each registered entry is cleared.
                        cache.init(context.applicationContext)
                        cache.reset()
                        CacheRegistry.get().forEach { entry ->
                            cache.clear(entry)
                        }
                    }
                }
            }
        }
    }
}
