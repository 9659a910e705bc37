/*
 * Delivers an image result to its target: a placeholder calls onStart and a success calls
 * onSuccess, each with the result's drawable.
 */
package app.image.target

import request.ImageResult
import request.PlaceholderResult
import request.SuccessResult

class ResultAction(
    private val target: Target,
    private val result: ImageResult
) : Action {

    override fun run() {
        // Any other result type makes no callback.
        when (result) {
            is PlaceholderResult -> target.onStart(result.drawable)
            is SuccessResult -> target.onSuccess(result.drawable)
        }
    }

    class ResultActionFactory : Action.ActionFactory {
        override fun create(target: Target, result: ImageResult): Action = ResultAction(target, result)

        /**
         * The factory has no state, so all instances are equal and share one hash code.
         */
        override fun equals(other: Any?): Boolean {
            return other is ResultActionFactory
        }

        override fun hashCode(): Int {
            return ResultActionFactory::class.hashCode()
        }
    }
}
