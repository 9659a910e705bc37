/*
 * Suspending function object that negates its argument: true gives false.
 */
package com.appodeal.ads.services.appsflyer.purchasable

class BooleanInverter : suspend (Boolean) -> Boolean {
    override suspend fun invoke(flag: Boolean): Boolean {
        return !flag
    }
}
