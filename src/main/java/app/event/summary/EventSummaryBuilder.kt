/*
 * Lets subclasses gather events into one comma-separated string of "event (message)" items.
 */
package app.event.summary

open class EventSummaryBuilder {

    private val builder = StringBuilder()

    protected fun appendEvent(event: String, message: String) {
        if (builder.isNotEmpty()) {
            builder.append(", ")
        }
        builder.append("$event ($message)")
    }

    /**
     * For example, after ("a","x") and ("b","y") this returns "a (x), b (y)" and resets the
     * builder; it returns null when nothing has been added.
     */
    protected fun drainEvents(): String? {
        return if (builder.isNotEmpty()) {
            val result = builder.toString()
            builder.clear()
            result
        } else {
            null
        }
    }
}
