/*
 * Bundles one load request's settings with its own ResponseChain.
 */
package app.network

data class LoadParams(
    val appRequest: AppRequest,
    val isCacheRequest: Boolean,
    val bannerHeight: Int?,
    val bannerWidth: Int?
) {
    /**
     * This is not a constructor property, so equals, hashCode and toString ignore it, and copy
     * creates a fresh chain.
     */
    val extras = ResponseChain()
}
