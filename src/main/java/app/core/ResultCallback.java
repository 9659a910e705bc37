/*
 * Receives an arbitrary result value from an asynchronous show request.
 */
package app.core;

public interface ResultCallback {
    void accept(final Object customValue);
}
