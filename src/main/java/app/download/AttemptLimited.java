/*
 * Getter and setter pair for an item's attempts limit.
 */
package app.download;

public interface AttemptLimited {
	void setAttemptsLimit(final int attemptsLimit);

	int getAttemptsLimit();

}
