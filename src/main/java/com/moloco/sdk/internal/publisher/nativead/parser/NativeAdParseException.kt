package com.moloco.sdk.internal.publisher.nativead.parser

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.ErrorSubType

/**
 * Exception thrown when there is a failure during native ad parsing.
 *
 * @property errorCode the error code associated with this exception.
 * @property errorSubType the subtype of the error associated with this exception.
 * @constructor Creates an instance of NativeAdParseException that is related to parsing errors.
 */
internal class NativeAdParseException(
    val errorCode: Int,
    val errorSubType: ErrorSubType,
) : Exception()
