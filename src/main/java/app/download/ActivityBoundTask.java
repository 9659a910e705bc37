/*
 * Base for tasks that hold their activity weakly; adds no behavior of its own.
 */
package app.download;

import android.app.Activity;

public abstract class ActivityBoundTask<T extends Activity> extends
		ActivityRef<T> {

	public ActivityBoundTask(final T activity) {
		super(activity);
	}

}
