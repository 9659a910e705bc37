package template.fields

/**
 * Predicate that yields true exactly when its non-null argument is a Slider.
 */
private object Template18: Function1<Any, Boolean> {
    override fun invoke(it: Any) = it is Slider
}
