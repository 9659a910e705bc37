package template.fields

/**
 * Type predicate that is true only when the value is a Gallery2 instance.
 */
private object Template16: Function1<Any, Boolean> {
    override fun invoke(it: Any) = it is Gallery2
}
