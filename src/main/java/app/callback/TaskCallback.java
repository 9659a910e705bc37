/*
 * Callback interface reporting that a named task finished, with its result.
 */
package app.callback;

import androidx.annotation.NonNull;

import app.result.TaskResult;

public interface TaskCallback {
    void onTaskDone(@NonNull String taskName, @NonNull TaskResult result);
}
