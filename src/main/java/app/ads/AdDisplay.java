package app.ads;

import android.app.Activity;

/**
 * Implementations must provide ways to show ads by activity.
 */
public interface AdDisplay {

	/**
	 * Called with the activity the ad should appear in.
	 */
	void show(Activity activity);
}
