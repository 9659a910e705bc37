/*
 * Reads the keyed JSON field as a nullable Placement, built by Placement.creator, passing the
 * context and its logger to JsonFieldReader.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object PlacementReader : Function3<String, JSONObject, ParsingContext, Placement?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Placement? {
        return JsonFieldReader.readOptional(json,key, Placement.creator, env.logger(), env)
    }
}
