package template.fields

/**
 * Predicate that yields true for any Text instance and false for every other value.
 */
private object Template11: Function1<Any, Boolean> {
    override fun invoke(it: Any) = it is Text
}
