package template.fields

/**
 * Maps a Tab value to its type name through the companion's typeName.
 */
private object TabTypeName: Function1<Tab, String> {
    /**
     * Only Tab values are accepted; the non-null type keeps null out.
     */
    override fun invoke(v: Tab) = Tab.typeName(v)
}
