/*
 * Receives a task's output for an input, and decides after a failure whether that input should be
 * retried.
 */
package app.download;

public interface Callback<I extends AttemptLimited, O> {
	void onRequestSuccess(final Task<I, O> task, final I input, final O output)
			throws Throwable;

	boolean shouldRetry(final Task<I, O> task, final I input, final Throwable th);
}
