/*
 * Predicate that returns true only when its argument is a Text instance.
 */
package template.fields

internal object IsText : Function1<Any, Boolean> {
    override fun invoke(it: Any): Boolean {
        return it is Text
    }
}
