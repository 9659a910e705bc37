package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads values from the application's manifest meta-data.
 */
public final class MetaDataReader {
    private MetaDataReader() {
    }

    /**
     * The string under key in the application's meta-data, or null when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app with no meta-data gives a null Bundle, checked before getString; a non-string
            // value under key also gives null.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up; if that fails, the error is logged and null
            // returned.
            Logger.logThrowable("MetaDataReader", e);
            return null;
        }
    }
}
