/*
 * Declares one callback that receives a request and its loaded asset.
 */
package app.network

interface AssetCallback {
    fun onResult(request: AppRequest, resultAsset: LoadedAsset)
}
