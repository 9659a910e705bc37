/*
 * Anything that can be started with a single call.
 */
package app.core;

public interface Startable {
    void start();
}
