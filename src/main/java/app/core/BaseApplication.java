/*
 * Application base with a public analytics delegate and a static initialized flag.
 */
package app.core;

import common.AnalyticsTracker;

public abstract class BaseApplication extends android.app.Application {
    public AnalyticsTracker delegate;
    public static boolean initialized;
}
