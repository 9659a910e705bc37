package common;

import android.app.Activity;

import app.core.Tagged;

/**
 * The application's analytics tracker: TrackingThread hands it the activities' events and
 * variables.
 */
public interface AnalyticsTracker extends Tagged {
    void onEvent(Activity activity, String eventName, String screenTitle);

    void onEventWithValue(Activity activity, String eventName, String screenTitle, long value);

    void setVariable(Activity activity, String name, String value);
}
