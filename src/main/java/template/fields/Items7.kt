package template.fields

/**
 * Predicate that yields true for any Container instance and false for every other value.
 */
private object Items7: Function1<Any, Boolean> {
    override fun invoke(it: Any) = it is Container
}
