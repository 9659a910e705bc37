package template.fields

import org.json.JSONObject
import template.fields.Parsing.ParsingContext
import template.fields.Template.Tabs

/**
 * Parser entry that builds Tabs from a JSON object within the context.
 */
private object TabsFactory: Function2<ParsingContext, JSONObject, Tabs> {
    /**
     * Argument order is context, then JSON, as Tabs.fromJson takes them.
     */
    override fun invoke(env: ParsingContext, it: JSONObject) = Tabs.fromJson(env, it)
}
