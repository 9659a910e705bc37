package app.analytics;

import android.app.Activity;
import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.AnalyticsTracker;

/**
 * Enables collection on creation; both event callbacks and setVariable are empty, so nothing is sent from here.
 */
public class FirebaseTracker implements AnalyticsTracker {

	private final FirebaseAnalytics analytics;

	@Override
	public String getTag() {
		return FirebaseTracker.class.getSimpleName();
	}


	public FirebaseTracker(Application application) {
		analytics = FirebaseAnalytics.getInstance(application);
		analytics.setAnalyticsCollectionEnabled(true);
	}


	@Override
	public void onEvent(final Activity activity,
			final String eventName,
			final String screenTitle)
	{
	}


	@Override
	public void onEventWithValue(final Activity activity,
			final String eventName,
			final String screenTitle,
			final long value)
	{
	}


	@Override
	public void setVariable(final Activity activity,
			final String name,
			final String value)
	{
	}
}
