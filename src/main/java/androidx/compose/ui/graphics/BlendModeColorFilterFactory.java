package androidx.compose.ui.graphics;

/**
 * Holds a single static helper that wraps the platform BlendModeColorFilter constructor.
 */
public final class BlendModeColorFilterFactory {

    /**
     * Builds a color filter from an ARGB color int and blend mode, constructed fresh on every
     * call.
     */
    public static android.graphics.BlendModeColorFilter create(
        int color,
        android.graphics.BlendMode blendMode
    ) {
        // BlendModeColorFilter and BlendMode exist only from API 29, so callers must check the
        // platform level first.
        return new android.graphics.BlendModeColorFilter(color, blendMode);
    }
}
