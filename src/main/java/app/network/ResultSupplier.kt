/*
 * Hands out an AdActivityCallbacks instance whenever get is called.
 */
package app.network

interface ResultSupplier {
    fun get(): AdActivityCallbacks
}
