package template.fields

/**
 * Function object that maps a Slider to the String that Slider.typeName returns for it.
 */
private object Template7: Function1<Slider, String> {
    override fun invoke(v: Slider) = Slider.typeName(v)
}
