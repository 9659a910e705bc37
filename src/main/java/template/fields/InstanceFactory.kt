/*
 * Builds an ElementTemplate from the parsing context and a JSON object, handing the object over as
 * the named json argument.
 */
package template.fields

import environment.ParsingContext
import org.json.JSONObject

internal object InstanceFactory : Function2<ParsingContext, JSONObject, ElementTemplate> {
    override fun invoke(env: ParsingContext, it: JSONObject): ElementTemplate {
        return ElementTemplate(env, json = it)
    }
}
