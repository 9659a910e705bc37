/*
 * Lazily builds one OrtbService with the default timeout source on first access and returns it
 * after that.
 */
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.TimeoutSource

internal object MediatorTimeoutHolder {
    private val instanceLazy: OrtbService by lazy {
        OrtbServiceImpl(TimeoutSource.default())
    }

    val instance: OrtbService
        get() = instanceLazy
}
