/*
 * A general-params provider that always returns null, so the loggers fall back to empty general
 * params.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.GeneralParams

internal object NullParamsProvider : () -> GeneralParams? {
    override fun invoke() = null
}
