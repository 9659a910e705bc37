package app.core;

import app.common.ApplicationDelegate;

public abstract class BaseApplication extends android.app.Application {
    public ApplicationDelegate delegate;
    /**
     * Static, shared by the whole process rather than held per instance.
     */
    public static boolean initialized;
}
