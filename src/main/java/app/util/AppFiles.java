package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Where the app keeps its cache files: working files in the internal cache, downloaded spice
 * images in the external cache.
 */
public final class AppFiles {

	public static File getInternalCacheFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	public static File getExternalCacheFile(Context context, String name) {
		return new File(context.getExternalCacheDir(), name);
	}

	/**
	 * Makes sure the external cache directory can be written; throws when the storage is not
	 * available.
	 */
	public static void prepareStorage(Context context) throws IOException {
		// Call this before getExternalCacheFile; a missing storage becomes an IOException here.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			throw new IOException("External storage is not available");
		}
		// mkdirs is tried only when the directory is absent, and false then means it could not be
		// made.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException(String.format("Cannot create %s", dir.getAbsolutePath()));
		}
	}
}
