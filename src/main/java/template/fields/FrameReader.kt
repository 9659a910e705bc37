/*
 * Reads the keyed JSON field as a nullable Frame, built by Frame.creator, passing the context and
 * its logger to JsonFieldReader.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object FrameReader : Function3<String, JSONObject, ParsingContext, Frame?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): Frame? {
        return JsonFieldReader.readOptional(json,key, Frame.creator, env.logger(), env)
    }
}
