package androidx.compose.ui.graphics;

/**
 * Holds a single static helper that wraps the platform BlendModeColorFilter constructor.
 */
public final class u1b8c {

    /**
     * Builds a color filter from an ARGB color int and blend mode, constructed fresh on every
     * call.
     */
    public static android.graphics.BlendModeColorFilter 팡(
        int color,
        android.graphics.BlendMode blendMode
    ) {
        return new android.graphics.BlendModeColorFilter(color, blendMode);
    }
}
