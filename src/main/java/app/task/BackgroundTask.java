package app.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The AsyncTask-like base of the app's tasks: onPreExecute runs on the calling (UI) thread,
 * doInBackground on a worker thread, and progress, the result or the cancellation are delivered
 * on the main looper, after which release() is called.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Only numbers the worker threads' names: "BackgroundTask #1", "#2" and so on.
     */
    private static final AtomicInteger threadCount = new AtomicInteger();

    /**
     * Shared by all tasks; a task may wait for another one (LoadPhotoTask waits for the config), so
     * tasks are not run one after another.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask #" + threadCount.incrementAndGet());
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Progress and results go to the main looper, whichever thread called execute.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private Thread worker;

    /**
     * Starts the task (it runs once only) and returns it, so it can be handed on (as to
     * ExtendedActivity.runTask).
     */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        // A second execute on the same task throws instead of running the work twice.
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("The task has already been started");
        }
        // Runs before the work is queued, on the thread that called execute.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // worker is set and cleared under the task's lock, the same lock cancel holds
                // while interrupting, so cancel cannot interrupt a thread that has moved on from
                // this task.
                synchronized (BackgroundTask.this) {
                    worker = Thread.currentThread();
                }
                Result result = null;
                try {
                    // A task cancelled before its worker starts skips doInBackground and finishes
                    // with a null result.
                    if (!isCancelled()) {
                        result = doInBackground(params);
                    }
                } catch (Throwable t) {
                    // A throw is logged and the task still finishes, so onPostExecute may receive
                    // null.
                    Log.e("BackgroundTask", "doInBackground failed", t);
                } finally {
                    synchronized (BackgroundTask.this) {
                        worker = null;
                        // An interrupt from cancel must not reach the next task on this thread.
                        Thread.interrupted();
                    }
                }
                final Result finalResult = result;
                // finish is posted even after a cancel, so release runs once for every execute.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(finalResult);
                    }
                });
            }
        });
        return this;
    }

    private void finish(Result result) {
        try {
            // Cancellation is checked at delivery, so a cancel after doInBackground returned still
            // gives onCancelled and drops the result.
            if (isCancelled()) {
                onCancelled();
            } else {
                onPostExecute(result);
            }
        } finally {
            release();
        }
    }

    /**
     * Marks the task cancelled; with mayInterruptIfRunning the worker thread is interrupted.
     * Returns false when it was already cancelled.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The interrupt is sent even when the task was already cancelled; only the return value
        // tells the two apart.
        boolean result = cancelled.compareAndSet(false, true);
        if (mayInterruptIfRunning) {
            synchronized (this) {
                if (worker != null) {
                    worker.interrupt();
                }
            }
        }
        return result;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * May be called from doInBackground; onProgressUpdate then runs on the main looper.
     */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Once cancelled, no further progress is posted.
        if (isCancelled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again here, since cancel may come between the post and this run.
                if (!isCancelled()) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    public void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled() {
    }

    /**
     * Called on the main looper when the task has ended, after onPostExecute or onCancelled.
     */
    public void release() {
    }
}
