/*
 * Reads the keyed JSON field as a nullable CallbackUrl, built by CallbackUrl.creator, passing the
 * context and its logger to JsonFieldReader.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object CallbackUrlReader : Function3<String, JSONObject, ParsingContext, CallbackUrl?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): CallbackUrl? {
        return JsonFieldReader.readOptional(json,key, CallbackUrl.creator, env.logger(), env)
    }
}
