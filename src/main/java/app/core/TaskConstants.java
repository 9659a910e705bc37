/*
 * Shared task constants: an empty Void argument array and a mutable buffer size of 1,920,000.
 */
package app.core;

public final class TaskConstants {
    public static final Void[] emptyVoidArray = new Void[0];
    public static int bufferSize = 320000 * 6;
}
