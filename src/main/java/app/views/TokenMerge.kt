/*
 * Builds a JsonHelpersKt with data and id from newToken, and path and rawData from existingToken's
 * view() and next().
 */
package app.views

import rebind.JsonHelpersKt
import rebind.NewToken

fun mergeToken(existingToken: JsonHelpersKt, newToken: NewToken): JsonHelpersKt {
    return JsonHelpersKt(
        data = newToken.item(),
        id = newToken.id(),
        path = existingToken.view(),
        rawData = existingToken.next(),
    )
}
