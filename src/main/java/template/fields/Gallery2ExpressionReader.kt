/*
 * Reads the keyed field as a Gallery2 expression, parsing string values with Gallery2.fromString
 * and typing them with ElementTemplate.gallery2TypeHelper().
 */
package template.fields

import environment.ParsingContext
import expression.Expression
import org.json.JSONObject
import parsing.JsonFieldReader

internal object Gallery2ExpressionReader : Function3<String, JSONObject, ParsingContext, Expression<Gallery2>> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Expression<Gallery2> {
        // The elvis repeats ElementTemplate.defaultGallery2(), so the non-null return type holds
        // even if the reader returns null.
        return JsonFieldReader.readExpressionOrDefault(json,key, Gallery2.fromString, env.logger(), env, ElementTemplate.defaultGallery2(), ElementTemplate.gallery2TypeHelper()) ?: ElementTemplate.defaultGallery2()
    }
}
