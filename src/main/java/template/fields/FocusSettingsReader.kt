/*
 * Reads the keyed JSON field as a nullable FocusSettings object, built by FocusSettings.creator,
 * passing the context and its logger to JsonFieldReader.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object FocusSettingsReader : Function3<String, JSONObject, ParsingContext, FocusSettings?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): FocusSettings? {
        return JsonFieldReader.readOptional(json,key, FocusSettings.creator, env.logger(), env)
    }
}
