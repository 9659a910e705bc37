package app.core;

import app.common.ApplicationDelegate;

public final class ApplicationBinder {
    /**
     * Sets the delegate field, which has public access.
     */
    public static void setDelegate(final BaseApplication application, final ApplicationDelegate delegate) {
        application.delegate = delegate;
    }
}
