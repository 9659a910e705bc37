/*
 * Notifications an HTML ad view sends while attaching, loading and binding.
 */
package app.network

interface HtmlWebViewCallback {
    fun onAttached()
    fun setForceOrientation(forceOrientation: Int, allowOrientationChange: Boolean)
    fun onLoaded()
    fun onViewBound(viewBase: AdViewBase)
}
