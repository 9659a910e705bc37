package app.download;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.task.ImportCallback;
import app.util.PausableThreadPool;
import app.util.ScalingThreadPool;

/**
 * Base of the queued background services (downloads, filter jobs, thumbnails): inputs are
 * processed one by one on the pool, each up to its attempt limit, and a successful output is
 * handed to the input's callback.
 */
public abstract class Task<I extends AttemptLimited, O> extends ActivityBoundTask<Activity> {

	/**
	 * Created by start and shut down by stop; null while the service is not started.
	 */
	protected volatile PausableThreadPool pool;
	/**
	 * Copy-on-write lets pool threads iterate the listeners while addListener or stop changes the
	 * list.
	 */
	private final List<ImportCallback> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Counts inputs that are queued or running. It is raised before execute, so a waiting listener
	 * cannot see zero before the job starts.
	 */
	private final AtomicInteger pending = new AtomicInteger();

	/**
	 * Used for queued inputs that came without their own ImportCallback: cancelled when a listener
	 * is, and progress goes to the listeners.
	 */
	private final ImportCallback listenerCallback = new ImportCallback() {
		@Override
		public boolean isCancelled() {
			for (final ImportCallback listener : listeners) {
				if (listener.isCancelled())
					return true;
			}
			return false;
		}

		@Override
		public void setProgress(final int progress) {
			for (final ImportCallback listener : listeners) {
				listener.setProgress(progress);
			}
		}
	};

	public Task(final Activity activity) {
		super(activity);
	}

	/**
	 * The callback that receives the output of the input, or null.
	 */
	protected abstract Callback<I, O> getCallback(final I input);

	/**
	 * Does the work for one input on a pool thread (or the thread calling download).
	 */
	protected abstract O process(final I input, final ImportCallback importCallback)
			throws Throwable;

	/**
	 * Two workers taking the newest input first.
	 */
	protected PausableThreadPool createExecutor() {
		return new ScalingThreadPool(2, 2, 5L, TimeUnit.SECONDS,
				new StackBlockingDeque<Runnable>());
	}

	public synchronized void start(final Context context,
			final ImportCallback importCallback) {
		// A second start keeps the existing pool.
		if (pool == null)
			pool = createExecutor();
		attach(context, importCallback);
	}

	/**
	 * Inputs still waiting in the queue are dropped; running ones are interrupted.
	 */
	public synchronized void stop(final Context context,
			final ImportCallback importCallback) {
		detach(context, importCallback);
		// The field is cleared first, so enqueue and addListener see a stopped service at once.
		final PausableThreadPool pool = this.pool;
		this.pool = null;
		if (pool != null) {
			// A paused pool would keep its workers waiting.
			pool.resume();
			pool.shutdownNow();
		}
		listeners.clear();
	}

	public synchronized void attach(final Context context,
			final ImportCallback importCallback) {
	}

	public synchronized void detach(final Context context,
			final ImportCallback importCallback) {
	}

	/**
	 * Queues the input for the pool; failures are logged. Ignored while the service is stopped.
	 */
	public void enqueue(final I input, final ImportCallback importCallback) {
		final PausableThreadPool pool = this.pool;
		if (pool == null) {
			logWarning("not started, dropped " + input);
			return;
		}
		pending.incrementAndGet();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Inputs without their own callback use the listeners for cancellation and
					// progress.
					download(input, importCallback != null ? importCallback : listenerCallback);
				} catch (final Throwable e) {
					logError(e);
				} finally {
					// The count goes down even when download threw, so waiting listeners still see
					// it reach zero.
					listenerCallback.setProgress(pending.decrementAndGet());
				}
			}
		});
	}

	/**
	 * Processes the input on the calling thread, trying again while attempts remain and the
	 * input's callback agrees; the last failure is thrown. A successful output goes to the
	 * callback's onRequestSuccess.
	 */
	public O download(final I input, final ImportCallback importCallback)
			throws Throwable {
		int attempts = 0;
		O output;
		while (true) {
			try {
				output = process(input, importCallback);
				break;
			} catch (final InterruptedException e) {
				throw e;
			} catch (final Throwable e) {
				attempts++;
				final Callback<I, O> callback = getCallback(input);
				// With the default limit of 3, process runs at most three times. A limit of 0 or 1
				// allows one run.
				if (attempts >= input.getAttemptsLimit()
						|| (importCallback != null && importCallback.isCancelled())
						|| (callback != null && !callback.shouldRetry(this, input, e)))
					throw e;
				logWithValue("retrying %s", input);
			}
		}
		final Callback<I, O> callback = getCallback(input);
		// A null output is returned but not passed to the callback.
		if (callback != null && output != null)
			callback.onRequestSuccess(this, input, output);
		return output;
	}

	/**
	 * Adds a listener that is told how many queued inputs remain after each one ends (its
	 * isCancelled cancels the queued inputs that came without a callback), and waits until none
	 * remain, the listener is cancelled or the service stops.
	 */
	public void addListener(final ImportCallback listener)
			throws InterruptedException {
		listeners.add(listener);
		// This polls every 100 ms and returns at once when nothing is pending or the service is
		// stopped.
		while (pending.get() > 0 && !listener.isCancelled() && pool != null) {
			Thread.sleep(100);
		}
	}

	/**
	 * Gives up on the input: it is not tried again.
	 */
	protected void discard(final I input, final ImportCallback importCallback) {
		// After this, the next failure has attempts at 1 or more, which is at least 0, so it is
		// thrown.
		input.setAttemptsLimit(0);
	}
}
