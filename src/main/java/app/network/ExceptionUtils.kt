/*
 * Gives an exception's message, or "Unknown error" when the exception or its message is null.
 */
package app.network

internal fun Exception?.errorMessage(): String = this?.message ?: "Unknown error"
