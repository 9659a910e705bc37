/*
 * Reads the keyed JSON field as a nullable list of Action, each item built by Action.creator, with
 * the context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object ListReaderE : Function3<String, JSONObject, ParsingContext, List<Action>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Action>? {
        return JsonFieldReader.readOptionalList(json,key, Action.creator, env.logger(), env)
    }
}
