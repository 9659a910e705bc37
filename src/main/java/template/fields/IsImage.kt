package template.fields

/**
 * Type predicate that is true only when the value is an Image instance.
 */
private object IsImage: Function1<Any, Boolean> {
    /**
     * The parameter is non-null Any, so a null value cannot reach this check.
     */
    override fun invoke(it: Any) = it is Image
}
