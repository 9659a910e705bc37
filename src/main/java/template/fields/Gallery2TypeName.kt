package template.fields

/**
 * Maps a Gallery2 value to its type name through the companion's typeName.
 */
private object Gallery2TypeName: Function1<Gallery2, String> {
    /**
     * Only Gallery2 values are accepted; the non-null type keeps null out.
     */
    override fun invoke(v: Gallery2) = Gallery2.typeName(v)
}
