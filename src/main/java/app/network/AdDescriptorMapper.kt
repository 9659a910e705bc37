/*
 * Converts a nullable request source to descriptor info; null input yields null.
 */
package app.network

fun AdRequestSource?.toAdDescriptor() = if (this != null) AdDescriptor.AdDescriptorInfo(source, type) else null
