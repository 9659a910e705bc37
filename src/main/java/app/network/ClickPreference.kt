package app.network

/**
 * User's ad click preference.
 *
 * @property value Numeric value of the preference.
 */
enum class ClickPreference(
    val value: Int
) {
    /** Embedded (in-app) click handling. */
    CLICK_PREFERENCE_EMBEDDED(0),

    /** Native click handling. */
    CLICK_PREFERENCE_NATIVE(1);

    /**
     * Any stored value other than 0 or 1 falls back to embedded handling, so an unknown preference
     * never fails to parse.
     */
    companion object {
        fun fromPrefValue(prefValue: Int): ClickPreference = when (prefValue) {
            0 -> CLICK_PREFERENCE_EMBEDDED
            1 -> CLICK_PREFERENCE_NATIVE
            else -> CLICK_PREFERENCE_EMBEDDED
        }
    }
}
