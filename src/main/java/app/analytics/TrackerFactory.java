/*
 * Builds analytics trackers for the application; each createTracker call returns a new
 * Firebase-backed tracker.
 */
package app.analytics;

import android.app.Application;

import common.AnalyticsTracker;

public class TrackerFactory {

	private final Application application;


	public TrackerFactory(Application application) {
		super();
		this.application = application;
	}


	public AnalyticsTracker createTracker() {
		return new FirebaseTracker(application);
	}

}
