package app.patch;

import android.os.StrictMode;

/**
 * Process-wide workarounds applied when the application starts.
 */
public final class SystemPatches {
    /**
     * No instances; callers use the static apply.
     */
    private SystemPatches() {
    }

    /**
     * The default VM policy of Android 7 and later rejects a file:// Uri handed to another app
     * with FileUriExposedException; an empty VM policy lets it through.
     */
    public static void apply() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
