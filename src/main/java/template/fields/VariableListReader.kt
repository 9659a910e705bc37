/*
 * Reads the keyed JSON field as a nullable list of Variable, each item built by Variable.creator,
 * with the context's logger passed along.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject
import parsing.JsonFieldReader

internal object VariableListReader : Function3<String, JSONObject, ParsingContext, List<Variable>?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingContext): List<Variable>? {
        return JsonFieldReader.readOptionalList(json,key, Variable.creator, env.logger(), env)
    }
}
