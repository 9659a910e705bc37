/*
 * Chooses a typeface from a TypefaceSet for a numeric weight by splitting the weight into four
 * ranges.
 */
package ui.typeface;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

public final class TypefaceResolver {
    @Nullable
    public static Typeface selectTypeface(TypefaceSet font, int weight) {
        // Light covers 0 to 349, regular 350 to 449 and medium 450 to 599. Everything else is
        // bold, including negative weights; for example, 400 gives regular and 600 gives bold.
        if (weight >= 0 && weight < 350) {
            return font.getLight();
        } else if (weight >= 350 && weight < 450) {
            return font.getRegular();
        } else if (weight >= 450 && weight < 600) {
            return font.getMedium();
        } else {
            return font.getBold();
        }
    }

    @Deprecated
    @Nullable
    public static Typeface regularTypeface(TypefaceSet font) {
        return font.getRegular();
    }
}
