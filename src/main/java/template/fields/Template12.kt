package template.fields

/**
 * Function object that turns a Text into a String by delegating to Text.typeName.
 */
private object Template12: Function1<Text, String> {
    override fun invoke(v: Text) = Text.typeName(v)
}
