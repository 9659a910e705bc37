/*
 * Base application that, after the parent's onCreate, puts a crash logger in front of the existing
 * default uncaught-exception handler and then runs the generated injector on itself.
 */
package com.dratevan.base;

import app.util.Logger;

import app.analytics.TrackerFactory;

import app.core.ServiceHolderApplication;

public abstract class ApplicationBase extends ServiceHolderApplication {
	interface MembersInjector {
		public void inject(ApplicationBase instance);
	}
	private static Thread.UncaughtExceptionHandler defaultHandler;
	private static final String TAG = ApplicationBase.class.getName();
	private void handleUncaught(Thread t, Throwable e) {
		Logger.logThrowable(TAG, e);
		if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The previous handler is captured before being replaced so handleUncaught can pass the
		// crash on after logging it. If none was set, the exception is only logged.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handleUncaught(t, e));
		DaggerAppComponent.builder().setAppModule(
				new TrackerFactory(this)).build().inject(this);
	}
}
