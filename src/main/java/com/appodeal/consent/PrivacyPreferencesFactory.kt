/*
 * Creates a new ConsentCache instance each time it is invoked.
 */
package com.appodeal.consent

import com.appodeal.consent.cache.ConsentCache

internal object PrivacyPreferencesFactory : () -> ConsentCache {
    override fun invoke() = ConsentCache()
}
