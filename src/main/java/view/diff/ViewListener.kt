package view.diff

/**
 * View callbacks; each one does nothing by default.
 */
interface ViewListener : ChangeCallbacks {

    fun onAttach() {}

    fun onDetach() {}

    fun onRebind() {}

    /**
     * Errors are ignored unless an implementer overrides this callback.
     */
    fun onError(e: Exception) {}
}
