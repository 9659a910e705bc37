/*
 * Reads the keyed JSON field as a nullable list of Trigger, each item built by Trigger.creator,
 * with the context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object TriggerListReader : Function3<String, JSONObject, ParsingContext, List<Trigger>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Trigger>? {
        return JsonFieldReader.readOptionalList(json,key, Trigger.creator, env.logger(), env)
    }
}
