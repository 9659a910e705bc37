/*
 * Pairs an endpoint validator with a mutable config that starts with no endpoint.
 */
package com.appodeal.ads.bidon

internal class BidonSettings {
    val endpointValidator = BidonEndpointValidator()
    var config = BidonConfig()
}
