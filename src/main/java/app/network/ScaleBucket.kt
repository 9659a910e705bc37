/*
 * Buckets a scale: 0 gives 0, 0.3 gives 2, negatives give 1, and 1 or more gives 5.
 */
package app.network

fun Float.toScaleBucket(): Int = when {
	this == 0f -> 0
	this < 0.25 -> 1
	this < 0.5  -> 2
	this < 0.75 -> 3
	this < 1f   -> 4
	else         -> 5
}
