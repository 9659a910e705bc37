/*
 * Runs each DownloadInfo as a Task and writes the result back onto the same object. A download
 * goes either to an in-memory buffer or to a numbered file in an internal cache directory, which
 * is emptied when the service is constructed. When an expected hash is given, a mismatch deletes
 * the file and fails the item. attach registers a connectivity receiver that pauses the pool while
 * offline and resumes it when a connection returns. detach unregisters that receiver. Both are
 * synchronized with onConnectivityChanged.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import app.task.ImportCallback;
import app.util.AppFiles;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.PausableThreadPool;

public class DownloadService extends Task<DownloadInfo, DownloadInfo> {

	/**
	 * Set in attach and cleared in detach, so it is non-null only while a receiver is registered.
	 */
	private ConnectivityReceiver receiver;
	private final AtomicInteger fileCounter = new AtomicInteger();

	public DownloadService(final Activity activity) {
		super(activity);
		final File downloads = getDownloadDir(activity);
		// Leftover files from earlier runs are removed. A cleaning failure is only logged, so
		// construction still succeeds.
		if (downloads.exists()) {
			try {
				FileUtils.cleanDirectory(downloads);
			} catch (final IOException e) {
				logError(e);
			}
		} else
			downloads.mkdirs();
	}

	private File getDownloadDir(final Context context) {
		final File downloads = AppFiles.getInternalCacheFile(context, "D");
		return downloads;
	}

	/**
	 * True only when an active network exists and reports itself connected. A null NetworkInfo
	 * means there is no network.
	 */
	private boolean isNetworkConnected(final Activity activity) {
		final ConnectivityManager connManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null)
			return false;
		if (!info.isConnected())
			return false;
		return true;
	}

	@Override
	public String getTag() {
		return "DownloadService";
	}

	@Override
	protected Callback<DownloadInfo, DownloadInfo> getCallback(
			final DownloadInfo input) {
		// Each input carries its own callback, so different downloads can report to different
		// handlers.
		return input.callback;
	}

	@Override
	public synchronized void attach(final Context context,
			final ImportCallback importCallback) {
		super.attach(context, importCallback);
		final Activity activity = getActivity();
		// With no live activity, no receiver is registered, and detach then has nothing to
		// unregister.
		if (activity == null)
			return;
		final PausableThreadPool pool = this.pool;
		if (pool == null)
			return;
		// Checks the current state right away, so queued downloads wait while offline until
		// onConnectivityChanged resumes the pool.
		if (!isNetworkConnected(activity)) {
			pool.pause();
		}
		final IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new ConnectivityReceiver(this);
		activity.registerReceiver(receiver, filter);

	}

	@Override
	public synchronized void detach(final Context context,
			final ImportCallback importCallback) {
		super.detach(context, importCallback);
		final ConnectivityReceiver receiver = this.receiver;
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// Clearing the field keeps a second detach from unregistering the same receiver again.
			this.receiver = null;
		}

	}

	@Override
	protected DownloadInfo process(final DownloadInfo input,
			final ImportCallback importCallback) throws Throwable {
		final Activity activity = getActivity();
		// If the activity is gone or finishing, nothing is downloaded and null is returned.
		if (activity == null)
			return null;
		File file = null;
		String result = null;
		ByteArrayOutputStream baos = null;
		if (input.inMemory) {
			baos = new ByteArrayOutputStream();
			result = Downloader.downloadToStream(input.url, baos,
					importCallback);
		} else {
			final File downloads = getDownloadDir(activity);
			// Names are 0, 1, 2 and so on within one instance, one per download across threads.
			final String fileName = String.valueOf(fileCounter.getAndIncrement());
			file = new File(downloads, fileName);
			result = Downloader.downloadToFile(input.url, file, importCallback);
		}
		// The string returned by the download is compared with the expected hash. On a mismatch
		// the item is discarded and an exception is thrown that names the URL, the value received
		// and the value expected.
		if (input.hash != null) {
			if (!input.hash.equals(result)) {
				FileUtils.forceDelete(file);
				discard(input, importCallback);
				throw new RuntimeException(
						String.format(
								"Downloaded file's %s hash %s is not equals expected %s",
								input.url, result, input.hash));
			}
		} else
			input.hash = result;
		// The input object itself is filled and returned, so the task's output is the same
		// instance as its input.
		if (input.inMemory) {
			input.bytes = baos.toByteArray();
		} else {
			input.file = file.getAbsolutePath();
		}
		return input;
	}

	/**
	 * Called from the receiver when connectivity changes. It does nothing when there is no pool or
	 * no live activity.
	 */
	synchronized void onConnectivityChanged() {
		final PausableThreadPool pool = this.pool;
		if (pool == null)
			return;
		final Activity activity = getActivity();
		if (activity == null)
			return;
		if (isNetworkConnected(activity))
			pool.resume();
		else
			pool.pause();
	}

}
