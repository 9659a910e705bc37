/*
 * Declares one static run method whose body does nothing at all.
 */
package app.noop;

public final class StubDelta {

	public static void run() {
	}
}
