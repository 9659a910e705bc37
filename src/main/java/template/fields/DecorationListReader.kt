/*
 * Reads the keyed JSON field as a nullable list of Decoration, each item built by
 * Decoration.creator, with the context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object DecorationListReader : Function3<String, JSONObject, ParsingContext, List<Decoration>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Decoration>? {
        return JsonFieldReader.readOptionalList(json,key, Decoration.creator, env.logger(), env)
    }
}
