package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

/**
 * Holds a static helper creating platform transfer parameters for RGB color spaces.
 */
public final class TransferParametersFactory {

    /**
     * Forwards the seven coefficients in order a through g; the platform constructor rejects
     * invalid combinations with an exception.
     */
    public static ColorSpace.Rgb.TransferParameters create(
        double a,
        double b,
        double c,
        double d,
        double e,
        double f,
        double g
    ) {
        // This follows the platform's parametric curve: y = (a*x + b)^g + e when x >= d, and y =
        // c*x + f otherwise.
        return new ColorSpace.Rgb.TransferParameters(a, b, c, d, e, f, g);
    }
}
