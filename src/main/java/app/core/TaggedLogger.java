/*
 * Logging helpers that pass this object to Logger, so Logger can label each message through
 * getTag. The Logger method called decides the level, not the helper's name: logDebug goes to
 * logErrorText and logWarning goes to logInfoFor.
 */
package app.core;

import app.util.Logger;

public abstract class TaggedLogger implements Tagged {
    public void logDebug(final String message) {
        Logger.logErrorText(this, message);
    }

    public void logWarning(final String message) {
        Logger.logInfoFor(this, message);
    }

    public void logWithDetails(final String message, final Object a1, final Object a2) {
        Logger.logFormattedTwo(this, message, a1, a2);
    }

    public void logError(final Throwable throwable) {
        Logger.logObjectError(this, throwable);
    }

    public void logWithValue(final String message, final Object arg) {
        Logger.logWithArg(this, message, arg);
    }
}
