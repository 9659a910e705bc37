package app.log;

/**
 * Static facade: messages are dropped silently while no logger is installed.
 */
public final class Log {

    public static final Log INSTANCE = new Log();
    public Logger logger;

    /**
     * Forwards the message to the installed logger at debug level, if a logger is set.
     *
     * @param message the message to be logged
     * @param args    optional message arguments
     */
    public static void debug(String message, Object... args) {
        // Read the field once so that the null check and the call see the same logger, even if the
        // field is reassigned in between.
        Logger current = INSTANCE.logger;
        if (current != null) {
            current.d(message, args);
        }
    }

    public static void warn(String message, Object... args) {
        Logger current = INSTANCE.logger;
        if (current != null) {
            current.w(message, args);
        }
    }
}
