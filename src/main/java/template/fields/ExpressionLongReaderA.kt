/*
 * Reads the keyed field as a nullable Long expression, converted by the long converter and checked
 * by ElementTemplate.longValidator(). No default is applied, so null reaches the caller unchanged.
 */
package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.Converters
import parsing.JsonFieldReader
import parsing.TypeHelpers

internal object ExpressionLongReaderA : Function3<String, JSONObject, ParsingContext, Expression<Long>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<Long>? {
        return JsonFieldReader.readOptionalValidatedExpression(json,key, Converters.longConverter(), ElementTemplate.longValidator(), env.logger(), env, TypeHelpers.LONG)
    }
}
