/*
 * Declares a single callback that receives a URL string to handle.
 */
package app.network

interface UrlHandler {
    fun handleUrl(url: String)
}
