/*
 * Offers an init hook for a BaseActivity whose body is empty, so calling it has no effect.
 */
package app.util;

import com.dratevan.base.activities.BaseActivity;

public class ActivityHelper {
	public static void init(BaseActivity activity) {
	}
}
