package template.fields

/**
 * Function object that turns an Image into a String by delegating to Image.typeName.
 */
private object Items2: Function1<Image, String> {
    override fun invoke(v: Image) = Image.typeName(v)
}
