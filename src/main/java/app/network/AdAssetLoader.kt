/*
 * Single-method contract for loading a request's assets, given a trait name and two callbacks.
 */
package app.network

interface AdAssetLoader {
    fun load(appRequest: AppRequest, adTypeTraitsName: String, assetDownloadedCallback: AssetCallback, adUnitLoaderCallback: RequestErrorListener)
}
