/*
 * Process-wide mutable singleton with no synchronization; ids starts as null and text starts
 * empty.
 */
package app.network

internal object ConfigHolder {
	var ids: IntArray? = null
	var text: String = ""
}
