/*
 * Creates a new CoroutineScope on Dispatchers.卭() on each call, so no two callers share one.
 */
package com.appodeal.consent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object CoroutineScopeFactory : () -> CoroutineScope {
    override fun invoke() = CoroutineScope(Dispatchers.卭())
}
