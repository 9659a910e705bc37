package template.fields

/**
 * Function object that turns a Separator into a String by delegating to Separator.typeName.
 */
private object Items5: Function1<Separator, String> {
    override fun invoke(v: Separator) = Separator.typeName(v)
}
