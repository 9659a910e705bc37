package template.fields

/**
 * Type predicate that is true only when the value is a Gallery2 instance.
 */
private object IsGallery2: Function1<Any, Boolean> {
    /**
     * The parameter is non-null Any, so a null value cannot reach this check.
     */
    override fun invoke(it: Any) = it is Gallery2
}
