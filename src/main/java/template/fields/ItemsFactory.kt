package template.fields

import org.json.JSONObject
import template.fields.Parsing.ParsingContext
import template.fields.Template.Items

/**
 * Parser entry that builds Items from a JSON object within the context.
 */
private object ItemsFactory: Function2<ParsingContext, JSONObject, Items> {
    /**
     * Argument order is context, then JSON, as Items.fromJson takes them.
     */
    override fun invoke(env: ParsingContext, it: JSONObject) = Items.fromJson(env, it)
}
