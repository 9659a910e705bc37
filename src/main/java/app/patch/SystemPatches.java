package app.patch;

import android.os.StrictMode;

/**
 * Process-wide workarounds applied when the application starts.
 */
public final class SystemPatches {
    private SystemPatches() {
    }

    /**
     * Before Android 10 a saved image is shared as a file:// Uri (GalleryHelper), which the default
     * VM policy of Android 7 and later rejects with FileUriExposedException; an empty VM policy
     * lets it through.
     */
    public static void apply() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
