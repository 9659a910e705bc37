package com.appodeal.consent

import kotlinx.coroutines.CoroutineScope
import u3141.uc55b

/**
 * Each call makes a new scope with its own lifetime.
 */
internal object CoroutineScopeFactory : () -> CoroutineScope {
    override fun invoke() = CoroutineScope(uc55b.卭())
}
