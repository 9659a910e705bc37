package app.network

import app.network.ErrorResponse.AdError

/**
 * Declared extension function that does fold Result.
 */
fun AdResult.foldResult(isSuccess: (AdResult) -> Unit, isError: (AdResult, AdError) -> Unit) {
    // A null error is the only success test; any non-null error routes to isError, and exactly one
    // callback runs.
    if (error == null) {
        isSuccess(this)
        return
    }
    isError(this, this.error)
}
