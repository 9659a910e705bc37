package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.JsonFieldReader

/**
 * Optional Text expression with no default; returns null when absent, unlike TextExpressionReader.
 */
internal object OptionalTextExpressionReader : Function3<String, JSONObject, ParsingContext, Expression<Text>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<Text>? {
        // Unlike TextExpressionReader, no default is passed and no fallback applies afterwards.
        return JsonFieldReader.readOptionalConvertedExpression(json, key, Text.fromString, env.logger(), env, ElementTemplate.optionalTextTypeHelper())
    }
}
