/*
 * Reads the keyed JSON field as a nullable list of Effect, each item built by Effect.creator, with
 * the context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object EffectListReader : Function3<String, JSONObject, ParsingContext, List<Effect>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Effect>? {
        return JsonFieldReader.readOptionalList(json,key, Effect.creator, env.logger(), env)
    }
}
