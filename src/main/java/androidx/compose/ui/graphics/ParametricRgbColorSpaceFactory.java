package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

/**
 * Holds a static helper building a platform RGB color space from parametric transfer values.
 */
public final class ParametricRgbColorSpaceFactory {

    /**
     * Passes all arguments straight to ColorSpace.Rgb, whose constructor validates array lengths
     * and throws on bad input.
     */
    public static ColorSpace.Rgb create(
        String name,
        float[] primaries,
        float[] whitePoint,
        ColorSpace.Rgb.TransferParameters params
    ) {
        // The transfer parameters define both the OETF and the EOTF, so this call needs no
        // function objects.
        return new ColorSpace.Rgb(name, primaries, whitePoint, params);
    }
}
