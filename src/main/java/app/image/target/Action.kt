/*
 * A unit of work run on the main thread, plus a factory that binds a target to an image result and
 * defaults to ResultAction.
 */
package app.image.target

import androidx.annotation.MainThread
import request.ImageResult

interface Action {
    @MainThread
    fun run()

    interface ActionFactory {
        fun create(target: Target, result: ImageResult): Action

        companion object {
            @JvmField
            val default: ActionFactory = ResultAction.ResultActionFactory()
        }
    }
}
