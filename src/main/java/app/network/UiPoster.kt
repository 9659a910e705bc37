/*
 * Runs work now or after a delay; AdController posts its failure callbacks through post.
 */
package app.network

interface UiPoster {
	fun post(call: () -> Unit)
	fun postDelayed(delay: Long, call: () -> Unit)
}
