/*
 * Requests a collection, runs pending finalizers, then collects again, so objects released by
 * finalizers can be reclaimed in the second pass.
 */
package app.util;

public class GcHelper {
    public static void collectGarbage() {
        System.gc();
        System.runFinalization();
        System.gc();
    }
}
