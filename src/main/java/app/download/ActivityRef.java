/*
 * Holds an activity through a weak reference, so this object does not keep it from being
 * collected. getActivity also hides a finishing activity; getRawActivity does not.
 */
package app.download;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.core.TaggedLogger;

public abstract class ActivityRef<T extends Activity> extends TaggedLogger {
	private final WeakReference<T> activityRef;

	public ActivityRef(final T activity) {
		activityRef = new WeakReference<T>(activity);
	}

	// Returns the activity only while it is still alive and not finishing.
	protected T getActivity() {
		if (activityRef == null)
			return null;
		final T result = activityRef.get();
		if (result == null)
			return null;
		if (result.isFinishing())
			return null;
		return result;
	}

	/**
	 * Unlike getActivity, this still returns a finishing activity, and returns null only once it
	 * has been collected.
	 */
	protected T getRawActivity() {
		if (activityRef == null)
			return null;
		return activityRef.get();
	}
}
