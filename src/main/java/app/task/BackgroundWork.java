package app.task;

/**
 * A piece of work TaskExecutor runs off the UI thread; what it returns or throws goes to the
 * TaskCallback.
 */
public interface BackgroundWork<T> {
    /**
     * Any Exception thrown here reaches TaskCallback.onError; an Error is not caught.
     */
    T call() throws Exception;
}
