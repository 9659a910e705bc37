/*
 * Adapts TrackerFactory to the Factory interface: instances come only from of, and get delegates
 * to provideTracker, which asks the factory for a tracker and passes it through
 * Checks.checkNotNull.
 */
package app.analytics;

import common.AnalyticsTracker;

import inject.Checks;
import inject.Factory;

public final class TrackerProvider implements Factory<AnalyticsTracker> {

	private final TrackerFactory factory;


	private TrackerProvider(TrackerFactory factory) {
		this.factory = factory;
	}


	public static AnalyticsTracker provideTracker(TrackerFactory instance) {
		return Checks.checkNotNull(instance.createTracker());
	}


	@Override
	public AnalyticsTracker get() {
		return provideTracker(factory);
	}


	public static TrackerProvider of(TrackerFactory factory) {
		return new TrackerProvider(factory);
	}

}
