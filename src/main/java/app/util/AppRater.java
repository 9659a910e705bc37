package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks the user to rate the app once it has been used a few times. Each call counts one use; from
 * the third on, the rating dialog shows until the user rates the app or declines for good.
 */
public final class AppRater {
    private static final int USES_UNTIL_PROMPT = 3;

    private AppRater() {
    }

    public static void showIfDue(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once set, the method returns before counting, so uses stops growing.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        // The count is stored before the check, so every call counts: the first stores 1, the
        // third stores 3 and prompts.
        final int uses = prefs.getInt("uses", 0) + 1;
        prefs.edit().putInt("uses", uses).apply();
        // From the third call on, the dialog shows on every call; closing it without a button
        // changes nothing, so it comes back next time.
        if (uses < USES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate it", (dialog, which) -> {
                    // Set before the store opens, so the prompt stays off even if the user leaves
                    // without rating.
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    dialog.dismiss();
                    IntegrityDialogs.openStore(activity);
                })
                // Later starts the count again, so the dialog comes back after a few more uses.
                .setNeutralButton("Later", (dialog, which) -> {
                    prefs.edit().putInt("uses", 0).apply();
                    dialog.dismiss();
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    dialog.dismiss();
                })
                .show();
    }
}
