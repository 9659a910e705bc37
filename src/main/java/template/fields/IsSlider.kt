/*
 * Predicate that returns true only when its argument is a Slider instance.
 */
package template.fields

internal object IsSlider : Function1<Any, Boolean> {
    override fun invoke(it: Any): Boolean {
        return it is Slider
    }
}
