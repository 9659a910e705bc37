package com.yandex.div.core

import template.fields.uc11d

/**
 * Ignores its context, div and callback arguments.
 */
object u40a4 {
    // Does no work; always hands back the empty result.
    @JvmStatic
    fun 팡(
        context: u73e2?,
        div: uc11d,
        callBack: u7234.u7a25
    ): u7234.ua72e {
        return u7234.ua72e.팡.卭()
    }
}
