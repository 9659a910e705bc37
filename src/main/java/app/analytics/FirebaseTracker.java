package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.AnalyticsTracker;

/**
 * Enables collection on creation; logs each event under its name with the screen title (and value)
 * as parameters, and sets each variable as a user property.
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
		Bundle params = new Bundle();
		params.putString("screen_title", screenTitle);
		analytics.logEvent(eventName, params);
	}


	@Override
	public void onEventWithValue(final Activity activity,
			final String eventName,
			final String screenTitle,
			final long value)
	{
		Bundle params = new Bundle();
		params.putString("screen_title", screenTitle);
		params.putLong("value", value);
		analytics.logEvent(eventName, params);
	}


	@Override
	public void setVariable(final Activity activity,
			final String name,
			final String value)
	{
		analytics.setUserProperty(name, value);
	}
}
