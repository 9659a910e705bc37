/*
 * Wraps a plain Runnable or a throwing Task as BackgroundWork and passes it to TaskExecutor. The
 * callback does nothing on success and, on error, logs the exception under the caller's tag
 * through Logger.logThrowable. Both run helpers go through execute, which hands its Context, work
 * and callback straight to TaskExecutor.
 */
package app.util;

import android.content.Context;

import app.task.BackgroundWork;
import app.task.TaskCallback;
import app.task.TaskExecutor;

@SuppressWarnings("WeakerAccess")
public class AsyncRunner {

    public static void runLogged(String tag, Context context, final Runnable task) {
        execute(
            context,
            new BackgroundWork<Void>() {
                @Override
                public Void call() {
                    task.run();
                    // Void work must still return a value, and null is the only one available.
                    return null;
                }
            },
            new TaskCallback<Void>() {
                @Override
                public void onSuccess(Context context, Void result) {
                }

                @Override
                public void onError(Context context, Exception exception) {
                    Logger.logThrowable(tag, exception);
                }
            });
    }

    /**
     * Takes work that declares checked exceptions, through the Task interface below, so callers
     * need no try block of their own.
     */
    public static void runSafely(String tag, Context context, final Task task) {
        execute(
            context,
            new BackgroundWork<Void>() {
                @Override
                public Void call() throws Exception {
                    task.run();
                    return null;
                }
            },
            new TaskCallback<Void>() {
                @Override
                public void onSuccess(Context context, Void result) {
                }

                @Override
                public void onError(Context context, Exception exception) {
                    Logger.logThrowable(tag, exception);
                }
            });
    }

    public static <T> void execute(Context context, BackgroundWork<T> work, TaskCallback<T> callback) {
        TaskExecutor.execute(context, work, callback);
    }

    public interface Task {
        void run() throws Exception;
    }
}
