package app.service;

import android.graphics.Typeface;

/**
 * Application-wide services reached through the application's provider.
 */
public class AppService {
    /**
     * Font ids index this list; the app ships no font files, so they map to the platform's
     * families.
     */
    private static final Typeface[] TYPEFACES = {
            Typeface.DEFAULT,
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD),
            Typeface.SERIF,
            Typeface.MONOSPACE
    };

    /**
     * An unknown id gives the default typeface.
     */
    public Typeface getTypeface(int fontId) {
        // Keeps a bad id from throwing: -1 or 4 both give DEFAULT.
        if (fontId < 0 || fontId >= TYPEFACES.length) {
            return Typeface.DEFAULT;
        }
        // Id 0 is the default, 1 bold sans serif, 2 serif, 3 monospace.
        return TYPEFACES[fontId];
    }
}
