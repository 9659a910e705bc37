/*
 * Callback given the new width and height when a size changes.
 */
package app.network

interface SizeListener {
	fun onSizeChanged(width: Int, height: Int)
}
