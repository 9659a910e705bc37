/*
 * Application entry point that stores itself in a static field, tracks whether any activity is
 * visible and which one is resumed, installs the ad activity extender in AppConfig, and registers
 * a receiver that relays log broadcasts to Logger. super.onCreate runs first, so ApplicationBase's
 * crash handler and injection are in place before instance is set. Foreground state comes from a
 * count of started minus stopped activities that the lifecycle callbacks share. Receiver
 * registration runs through AsyncRunner rather than inline.
 */
package com.dratevan.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import app.util.AsyncRunner;
import app.util.Logger;

import app.core.AppConfig;
import app.core.AdActivityExtender;

public class Application extends ApplicationBase {
	public static Application instance;

	public static boolean isForeground;

	public Activity topActivity;

	/**
	 * MultiDex.install runs right after super.attachBaseContext so the secondary dex files load
	 * before onCreate or any class in them is used.
	 */
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public void onCreate() {
		super.onCreate();
		instance = this;

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
			// The count rises in onActivityStarted and falls in onActivityStopped. Android starts
			// the next activity before stopping the previous one, so switching screens goes 1 to 2
			// to 1 and never reports background.
			private int activityCount = 0;

			@Override
			public void onActivityStarted(@NonNull Activity activity) {
				if (activityCount == 0) {
					Logger.logInfo("Application", "foreground");
					isForeground = true;
				}
				++activityCount;
			}

			@Override
			public void onActivityStopped(@NonNull Activity activity) {
				--activityCount;
				if (activityCount == 0) {
					isForeground = false;
					Logger.logInfo("Application", "background");
				}
			}

			@Override
			public void onActivityResumed(@NonNull Activity activity) {
				// Set on every resume and cleared on every pause, so it is null whenever no
				// activity is in the resumed state.
				topActivity = activity;
			}

			@Override
			public void onActivityPaused(@NonNull Activity activity) {
				topActivity = null;
			}

			@Override
			public void onActivityDestroyed(@NonNull Activity activity) {}
			@Override
			public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {}

		});
		// The same extender instance goes into both AppConfig fields. If construction throws, one
		// retry is posted on this thread's Handler after 2000 ms, and a second failure is only
		// logged.
		try {
			AppConfig.primaryExtender = AppConfig.secondaryExtender = new AdActivityExtender(this);
		} catch (Throwable e) {
			new Handler().postDelayed(() -> {
				try {
					AppConfig.primaryExtender = AppConfig.secondaryExtender = new AdActivityExtender(this);
				} catch (Throwable t) {
					Logger.logThrowable("Application", t);
				}
			}, 2000);
		}
		AsyncRunner.runLogged("Application", instance, () -> {
			try {
				// The receiver is not exported, so only this app's broadcasts reach it. An intent
				// with the matching action and a lvl extra of "i" or "e" is logged with its tag
				// and msg extras, and any other or missing lvl is dropped.
				ContextCompat.registerReceiver(getApplicationContext(), new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						AsyncRunner.runLogged("Application", instance, () -> {
							if (intent != null && "com.dratevan.comicsmaskfree.log".equals(intent.getAction())) {
								String tag = intent.getStringExtra("tag");
								String msg = intent.getStringExtra("msg");
								String lvl = intent.getStringExtra("lvl");
								if (lvl != null) {
									switch (lvl) {
										case "i":
											Logger.logInfo(tag, msg);
											break;
										case "e":
											Logger.logTagError(tag, msg);
											break;
									}
								}
							}
						});
					}
				}, new IntentFilter("com.dratevan.comicsmaskfree.log"), ContextCompat.RECEIVER_NOT_EXPORTED);
			} catch (Throwable t) {
				Logger.logTaggedError("Application", t, "registering receiver");
			}
		});
	}

}
