/*
 * Checks runtime permissions through ContextCompat, either one at a time or as the subset of
 * requested permissions not yet granted.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    @NonNull
    public static String[] getMissingPermissions(@NonNull Context context, String... permissions) {
        // A null or empty argument returns an empty array, never null.
        if (permissions == null || permissions.length < 1) {
            return new String[0];
        }
        List<String> permissionsToRequest = new ArrayList<>();
        // Missing permissions keep their input order, and a duplicate input yields a duplicate
        // entry.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                permissionsToRequest.add(permission);
            }
        }
        return (String[]) permissionsToRequest.toArray(new String[0]);
    }
}
