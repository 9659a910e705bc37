/*
 * Reads the keyed field as a nullable Long expression through the long converter, but checks it
 * with ElementTemplate.secondLongValidator(). No default is applied, so null passes straight
 * through.
 */
package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.Converters
import parsing.JsonFieldReader
import parsing.TypeHelpers

internal object ExpressionLongReaderB : Function3<String, JSONObject, ParsingContext, Expression<Long>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<Long>? {
        return JsonFieldReader.readOptionalValidatedExpression(json, key, Converters.longConverter(), ElementTemplate.secondLongValidator(), env.logger(), env, TypeHelpers.LONG)
    }
}
