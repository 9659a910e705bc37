package app.task;

import android.content.Context;

/**
 * Receives, on the UI thread, the outcome of a BackgroundWork run by TaskExecutor.
 */
public interface TaskCallback<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception exception);
}
