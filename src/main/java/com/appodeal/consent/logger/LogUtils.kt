/*
 * Offers a logging entry point that builds a shortened form of long messages.
 */
package com.appodeal.consent.logger

object LogUtils {
    fun log(message: String, e: Throwable?) {
        // A 250-character message becomes 100 characters, "..." and the last 20, so 123 characters
        // in all.
        if (message.length > 200) {
            StringBuilder()
                .append(message.take(100))
                .append("...")
                .append(message.takeLast(20))
        }
        Thread.currentThread().toString()
    }
}
