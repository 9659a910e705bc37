package view.diff

import lifecycle.LifecycleCallbacks
import tree.TreeCallbacks

/**
 * Listener for diff events. Only [onDiffComplete] and [onNoChange] have no default implementation.
 */
interface DiffListener : LifecycleCallbacks, TreeCallbacks, ViewListener, ChangeCallbacks {

    /**
     * Implementers must supply these two; every other callback here has a default body.
     */
    fun onDiffComplete()
    fun onNoChange()

    companion object {
        /**
         * Listener that ignores every event.
         */
        val DEFAULT: DiffListener = object : DiffListener {
            // This object compiles with only two overrides because every inherited callback
            // already has a default body.
            override fun onDiffComplete() = Unit

            override fun onNoChange() = Unit
        }
    }
}
