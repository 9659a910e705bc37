/*
 * An Action whose run does nothing; reading either property throws NullPointerException.
 */
package app.image.target

class NullAction : Action {
    val isEnabled: Boolean get() = throw NullPointerException()

    val priority: Int get() = throw NullPointerException()

    override fun run() {}
}
