package template.fields

/**
 * Maps an Overlay value to its type name, returned typed as Any.
 */
private object OverlayTypeName: Function1<Overlay, Any> {
    /**
     * The result is typed Any, so callers get no String type from it.
     */
    override fun invoke(v: Overlay) = Overlay.typeName(v)
}
