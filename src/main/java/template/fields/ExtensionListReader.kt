/*
 * Reads the keyed JSON field as a nullable list of Extension, each item built by
 * Extension.creator, with the context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object ExtensionListReader : Function3<String, JSONObject, ParsingContext, List<Extension>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Extension>? {
        return JsonFieldReader.readOptionalList(json,key, Extension.creator, env.logger(), env)
    }
}
