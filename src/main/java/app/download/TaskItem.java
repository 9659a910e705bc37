package app.download;

import java.io.Serializable;

/**
 * Base of the inputs queued to a Task: an attempt limit and an object the caller attaches (such as
 * the view a download is for).
 */
@SuppressWarnings("serial")
public class TaskItem implements AttemptLimited, Serializable {

	/**
	 * How often a Task tries the input before giving up.
	 */
	private int attemptsLimit = 3;
	/**
	 * Transient, so it is not serialized and reads back as null after deserialization.
	 */
	public transient Object object;

	@Override
	public void setAttemptsLimit(final int attemptsLimit) {
		this.attemptsLimit = attemptsLimit;
	}

	@Override
	public int getAttemptsLimit() {
		return attemptsLimit;
	}
}
