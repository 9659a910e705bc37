/*
 * Assigns the analytics delegate to a BaseApplication instance from outside.
 */
package app.core;

import common.AnalyticsTracker;

public final class ApplicationBinder {
    public static void setDelegate(final BaseApplication application, final AnalyticsTracker delegate) {
        application.delegate = delegate;
    }
}
