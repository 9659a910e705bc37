package template.fields

import template.fields.Template.Tabs.Content.Type

/**
 * Reverse lookup from a JSON string to Type; unmatched strings, including empty ones, yield null.
 */
private object ContentTypeFromString: Function1<String, Type?> {
    /**
     * Branches are checked in order, so the first Type whose jsonValue matches wins.
     */
    override fun invoke(string: String) = when {
        // Matching is exact String equality, so any difference in case or spacing gives null.
        string == Type.jsonValue(Type.NONE) -> Type.NONE
        string == Type.jsonValue(Type.BUTTON) -> Type.BUTTON
        string == Type.jsonValue(Type.IMAGE) -> Type.IMAGE
        string == Type.jsonValue(Type.TEXT) -> Type.TEXT
        string == Type.jsonValue(Type.AUTO) -> Type.AUTO
        else -> null
    }
}
