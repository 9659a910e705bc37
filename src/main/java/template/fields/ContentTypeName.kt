package template.fields

import template.fields.Template.Tabs.Content

/**
 * Maps a Content.Type to its type name, returned typed as Any.
 */
private object ContentTypeName: Function1<Content.Type, Any> {
    /**
     * The result is typed Any, so callers get no String type from it.
     */
    override fun invoke(v: Content.Type) = Content.Type.typeName(v)
}
