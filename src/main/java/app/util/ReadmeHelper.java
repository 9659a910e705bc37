/*
 * Shows the changelog dialog from a raw resource and records, in the "readme" preferences, the
 * last app version code that was shown or marked seen. hasNewReadme compares the stored code with
 * the installed one. showUpdate stores the installed code unconditionally and shows the dialog,
 * while markSeen only raises the stored code.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dratevan.comicsmaskfree.R;

import app.network.RawResourceReader;

public final class ReadmeHelper {

	private static void showReadme(Activity activity, final Runnable callback) {
		final String content = new RawResourceReader(activity.getResources()).readRawResource(R.raw.readme);
		new AlertDialog.Builder(activity)
		.setTitle(R.string.changes)
		.setMessage(content)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				if (null != callback)
					callback.run();
			}
		})
		.show();
	}

	public static void markSeen(Activity activity) {
		saveVersion(activity, true);
	}

	public static void showUpdate(Activity activity, Runnable callback) {
		saveVersion(activity, false);
		showReadme(activity, callback);
	}

	private static void saveVersion(Activity activity, boolean checkVersion) {
		final SharedPreferences prefs = activity.getSharedPreferences("readme", Context.MODE_PRIVATE);
		final int versionCode = getVersionCode(activity);
		// When checkVersion is set, the stored value only rises: stored 5 with code 7 writes 7,
		// while stored 9 stays 9. The commit is synchronous.
		if (!checkVersion || prefs.getInt("version", -1) < versionCode)
			prefs.edit().putInt("version", versionCode).commit();
	}

	private static int getVersionCode(Activity activity) {			
		try {
			final PackageInfo packInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			return packInfo.versionCode;
		} catch (Throwable e) {
			Logger.logThrowable("README", e);
			// -2 is below the unset default of -1. A failed lookup therefore never counts as a new
			// version and never overwrites an unset value.
			return -2;
		}
	}

	public static boolean hasNewReadme(Activity activity, String readmeFile) {
		final int versionCode = getVersionCode(activity);
		final SharedPreferences prefs = activity.getSharedPreferences("readme", Context.MODE_PRIVATE);
		if (prefs.getInt("version", -1) < versionCode) {
			// This only checks that the named file exists in the app's files directory; showReadme
			// reads R.raw.readme, not this file.
			return activity.getFileStreamPath(readmeFile).exists();
		}
		return false;
	}

}
