package consent;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR consent for personalised ads. Consent is asked where the GDPR applies: the EEA, the United
 * Kingdom and Switzerland, judged from the device's country. A revoked consent is stored in the
 * "consent" preferences.
 */
public final class ConsentHelper {
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    private ConsentHelper() {
    }

    /**
     * True when the device's country is one where the GDPR applies.
     */
    public static boolean isConsentRequired() {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH));
    }

    /**
     * Records that the user withdrew consent for personalised ads from the given publisher and ad
     * app key.
     */
    public static void revokeConsent(Activity activity, String publisherId, String appKey) {
        activity.getSharedPreferences("consent", Context.MODE_PRIVATE).edit()
                .putBoolean("personalized", false)
                .putString("publisherId", publisherId)
                .putString("appKey", appKey)
                .apply();
    }
}
