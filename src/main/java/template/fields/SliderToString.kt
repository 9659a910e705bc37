/*
 * Wraps Slider.toString(v) as a Function1, so it can be passed wherever a Slider needs turning
 * into a string.
 */
package template.fields

internal object SliderToString : Function1<Slider, String> {
    override fun invoke(v: Slider): String {
        return Slider.toString(v)
    }
}
