package template.fields

import org.json.JSONObject
import template.fields.Parsing.ParsingContext
import template.fields.Template.Tabs.Content

/**
 * Parser entry that builds a Tabs Content from a JSON object within the context.
 */
private object ContentFactory: Function2<ParsingContext, JSONObject, Content> {
    /**
     * Argument order is context, then JSON, the same order Content.fromJson takes.
     */
    override fun invoke(env: ParsingContext, it: JSONObject) = Content.fromJson(env, it)
}
