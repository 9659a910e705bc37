/*
 * Reads the keyed field as a Double expression, converted by the double converter, checked by
 * ElementTemplate.doubleValidator() and typed with TypeHelpers.DOUBLE.
 */
package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.Converters
import parsing.JsonFieldReader
import parsing.TypeHelpers

internal object ExpressionDoubleReader : Function3<String, JSONObject, ParsingContext, Expression<Double>> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<Double> {
        // The default is given to the reader and again after the elvis, so a null result still
        // yields ElementTemplate.defaultDouble().
        return JsonFieldReader.readValidatedExpressionOrDefault(json,key, Converters.doubleConverter(), ElementTemplate.doubleValidator(), env.logger(), env, ElementTemplate.defaultDouble(), TypeHelpers.DOUBLE) ?: ElementTemplate.defaultDouble()
    }
}
