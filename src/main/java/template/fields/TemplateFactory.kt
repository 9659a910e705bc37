package template.fields

import org.json.JSONObject
import template.fields.Parsing.ParsingContext

/**
 * Parser entry that builds a Template from a JSON object within the context.
 */
private object TemplateFactory: Function2<ParsingContext, JSONObject, Template> {
    /**
     * Argument order is context, then JSON, as Template.fromJson takes them.
     */
    override fun invoke(env: ParsingContext, it: JSONObject) = Template.fromJson(env, it)
}
