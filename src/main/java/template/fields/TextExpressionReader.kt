/*
 * Reads the keyed field as a Text expression, parsing string values with Text.fromString and
 * typing them with ElementTemplate.textTypeHelper().
 */
package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.JsonFieldReader

internal object TextExpressionReader : Function3<String, JSONObject, ParsingContext, Expression<Text>> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<Text> {
        // The elvis repeats ElementTemplate.defaultText(), so a non-null expression is returned
        // even when the reader yields null.
        return JsonFieldReader.readExpressionOrDefault(json,key, Text.fromString, env.logger(), env, ElementTemplate.defaultText(), ElementTemplate.textTypeHelper()) ?: ElementTemplate.defaultText()
    }
}
