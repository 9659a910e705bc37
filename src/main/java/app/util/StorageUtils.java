package app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage state and free-space queries.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * Bytes free for the app on the file system holding dir; an invalid path throws
     * IllegalArgumentException.
     */
    public static long getAvailableBytes(File dir) {
        return new StatFs(dir.getPath()).getAvailableBytes();
    }

    /**
     * True when the shared storage is mounted, read-write or read-only.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
