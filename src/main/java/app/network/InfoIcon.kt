/*
 * Describes an info icon by its image and clickthrough URLs, a corner position and margin, padding
 * and size pairs, and every field has a default so that the class can be built from partial data.
 */
package app.network

data class InfoIcon(
    val imageUrl: String = "",
    val clickthroughUrl: String = "",
    val position: Position = Position.TOP_LEFT,
    val margin: DoubleSize = DoubleSize(),
    val padding: DoubleSize = DoubleSize(),
    val size: DoubleSize = DoubleSize()
) {
    data class DoubleSize(
        val width: Double = 0.0,
        val height: Double = 0.0
    )

    enum class Position(val code: Int) {
        TOP_LEFT(0),
        TOP_RIGHT(1),
        BOTTOM_LEFT(2),
        BOTTOM_RIGHT(3);

        companion object {
            // Unknown codes fall back to TOP_LEFT
            fun fromCode(infoIconPosition: Int): Position {
                // Checks the values in declaration order, so code 2 gives BOTTOM_LEFT, while -1 or
                // 4 match nothing and get the fallback.
                return values().firstOrNull { it.code == infoIconPosition } ?: TOP_LEFT
            }
        }
    }
}
