/*
 * Declares one static run method whose body does nothing at all.
 */
package app.noop;

public final class StubBeta {

	public static void run() {
	}
}
