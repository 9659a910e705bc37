/*
 * Maps each named weight to the matching typeface held by a TypefaceSet.
 */
package ui.typeface;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

public enum FontWeight {
    REGULAR, MEDIUM, BOLD, LIGHT;

    public Typeface getTypeface(@NonNull TypefaceSet font) {
        switch (this) {
            case BOLD: return font.getBold();
            case MEDIUM: return font.getMedium();
            case LIGHT: return font.getLight();
            // REGULAR shares this branch with default, so any unlisted case also resolves to the
            // regular face.
            case REGULAR: default: return font.getRegular();
        }
    }
}
