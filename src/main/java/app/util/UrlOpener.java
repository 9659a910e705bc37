package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web and market addresses in another app.
 */
public final class UrlOpener {
    private static final String PRIVACY_POLICY_URL = "http://www.app-vendor.example/privacy.html";

    private UrlOpener() {
    }

    /**
     * Throws ActivityNotFoundException when no app takes the address.
     */
    public static void openUrl(Activity activity, String url) {
        GcHelper.collectGarbage();
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    /**
     * When no app takes the address, the failure is only logged.
     */
    public static void openPrivacyPolicy(Activity activity) {
        try {
            openUrl(activity, PRIVACY_POLICY_URL);
        } catch (ActivityNotFoundException e) {
            Logger.logTaggedError("UrlOpener", e, "privacy");
        }
    }
}
