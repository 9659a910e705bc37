package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

import java.util.function.DoubleUnaryOperator;

/**
 * Holds a static helper building a platform RGB color space from custom transfer functions.
 */
public final class CustomTransferRgbColorSpaceFactory {

    /**
     * Passes the operators and the value range unchanged to ColorSpace.Rgb; min must be below max
     * or the platform constructor throws.
     */
    public static ColorSpace.Rgb create(
        String name,
        float[] primaries,
        float[] whitePoint,
        DoubleUnaryOperator oetf,
        DoubleUnaryOperator eotf,
        float min,
        float max
    ) {
        // ColorSpace needs API 26. The primaries take six xyY or nine XYZ floats, and the white
        // point takes two or three.
        return new ColorSpace.Rgb(name, primaries, whitePoint, oetf, eotf, min, max);
    }
}
