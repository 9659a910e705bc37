package app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a BackgroundWork on BackgroundTask's executor and hands its result or exception to the
 * callback on the main looper.
 */
public final class TaskExecutor {

    /**
     * No cancel is offered: unless the work throws an Error, exactly one callback method runs, and
     * the context is held until it does.
     */
    public static <T> void execute(final Context context, final BackgroundWork<T> work, final TaskCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        BackgroundTask.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only Exception is caught; an Error from work reaches neither callback.
                    final T result = work.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(context, result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(context, e);
                        }
                    });
                }
            }
        });
    }
}
