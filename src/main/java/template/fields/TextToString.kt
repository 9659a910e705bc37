/*
 * Wraps Text.toString(v) as a Function1, so it can be passed wherever a Text needs turning into a
 * string.
 */
package template.fields

internal object TextToString : Function1<Text, String> {
    override fun invoke(v: Text): String {
        return Text.toString(v)
    }
}
