/*
 * Applies a filter to an image on a worker thread. process reads the saved original pixels from a
 * cache backup, runs them through the filter's pipeline, writes the result to a second cache file,
 * loads that into the displayed bitmap and schedules a redraw. Cancellation is checked between
 * steps, and once the bitmap has changed, a cancel restores it from the backup.
 */
package app.filter;

import android.app.Activity;

import com.dratevan.base.activities.EditorActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import editor.FilterParams;

import app.util.AppFiles;
import app.util.BitmapUtil;
import app.util.FileUtils;
import app.util.PausableThreadPool;

import effects.FilterPipeline;

import app.download.Task;
import app.download.Callback;
import app.download.LatestOnlyQueue;

import app.task.ImportCallback;

public class FilterApplyTask extends Task<FilterParams, FilterParams> {

	public FilterApplyTask(Activity parentActivity) {
		super(parentActivity);
	}


	@Override
	public String getTag() {
		return "FilterApplyService";
	}


	@Override
	protected PausableThreadPool createExecutor() {
		// Runs at most one worker thread, which ends after 5 idle seconds.
		return new PausableThreadPool(1, 1, 5L,
				TimeUnit.SECONDS,
				new LatestOnlyQueue<>());
	}

	@Override
	protected Callback<FilterParams, FilterParams> getCallback(FilterParams param) {
		return null;
	}


	/**
	 * Synchronized, so overlapping calls on one task cannot interleave their use of the fixed-name
	 * cache files.
	 */
	@Override
	protected synchronized FilterParams process(
			FilterParams params,
			ImportCallback callback) throws Throwable {

		// The cast requires the task's activity to be an EditorActivity; a null activity ends the
		// run at once.
		EditorActivity activity = (EditorActivity) getActivity();
		if (activity == null) return null;

		// Read unmodified pixel data from storage
		int pixelCount = params.width * params.height;
		// Holds one int per pixel; for example, 1080 x 1920 gives 2,073,600 entries.
		int[] originalPixelData = new int[pixelCount];
		File backupFile = AppFiles.getInternalCacheFile(params.context, "FILTER_BACKUP");
		BitmapUtil.readUnpremultiplied(originalPixelData, backupFile);
		if (callback != null && callback.isCancelled())
			return null;

		// Build a pipeline of filters for apply
		FilterPipeline filterPipeline = params.filter.buildPipeline(activity);

		// Apply the pipeline to pixel data
		originalPixelData = params.filter.apply(
				filterPipeline, originalPixelData, params.width, params.height, activity);
		if (callback != null && callback.isCancelled())
			return null;

		// Store modified data to another file
		File targetFile = AppFiles.getInternalCacheFile(params.context, "FILTER_MODIFIED");
		BitmapUtil.writePremultiplied(originalPixelData, targetFile);
		if (callback != null && callback.isCancelled())
			return null;

		// Apply changes to the bitmap
		BitmapUtil.readPixels(targetFile, params.image.getBitmap());
		// The bitmap now holds filtered pixels, so a cancel reloads the backup to undo them.
		if (callback != null && callback.isCancelled()) {
			BitmapUtil.readPixels(backupFile, params.image.getBitmap());
			return null;
		}

		// Invalidate the preview view, schedule redraw
		params.view.postInvalidate();

		// Delete modified data file
		FileUtils.deleteQuietly(targetFile);
		if (callback != null && callback.isCancelled()) {
			BitmapUtil.readPixels(backupFile, params.image.getBitmap());
			return null;
		}

		// Every path returns null; the result is delivered only by changing the bitmap in place.
		return null;
	}
}
