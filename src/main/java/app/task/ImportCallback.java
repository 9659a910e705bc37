package app.task;

/**
 * What long-running import, download and decode code is handed by the task that runs it: a way to
 * ask whether the task was cancelled, and a way to report progress (a string resource id, shown by
 * ProgressDialogTask in its dialog, or a count for listeners such as CacheSpicesTask's).
 */
public interface ImportCallback {
    /**
     * Long-running code should poll this and stop early once it is true.
     */
    boolean isCancelled();

    void setProgress(int progress);
}
