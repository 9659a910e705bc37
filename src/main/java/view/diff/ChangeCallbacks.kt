package view.diff

/**
 * Change callbacks; each one does nothing by default.
 */
interface ChangeCallbacks {
    /**
     * Empty default bodies let implementers override only the events they need.
     */
    fun onInsert() {}

    fun onRemove() {}

    fun onChange() {}
}
