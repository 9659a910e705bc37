package template.fields

/**
 * Predicate that yields true exactly when its non-null argument is a Separator.
 */
private object Items6: Function1<Any, Boolean> {
    override fun invoke(it: Any) = it is Separator
}
