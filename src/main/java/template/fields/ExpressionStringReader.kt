/*
 * Reads the keyed field as a nullable String expression typed by TypeHelpers.STRING, with no
 * converter, validator or default, so null passes through to the caller.
 */
package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.JsonFieldReader
import parsing.TypeHelpers

internal object ExpressionStringReader : Function3<String, JSONObject, ParsingContext, Expression<String>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<String>? {
        return JsonFieldReader.readOptionalExpression(json, key, env.logger(), env, TypeHelpers.STRING)
    }
}
