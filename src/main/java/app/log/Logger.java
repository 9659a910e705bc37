/*
 * Logging sink that Log forwards a message and its optional arguments to.
 */
package app.log;

public interface Logger {
    void d(String message, Object... args);

    void e(String message, Object... args);

    void i(String message, Object... args);

    void w(String message, Object... args);
}
