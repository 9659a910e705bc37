/*
 * Reads the keyed JSON field as a nullable list of Hint, each item built by Hint.creator, with the
 * context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object HintListReader : Function3<String, JSONObject, ParsingContext, List<Hint>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Hint>? {
        return JsonFieldReader.readOptionalList(json,key, Hint.creator, env.logger(), env)
    }
}
