package app.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.base.controls.SpiceBrushView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.filter.FilterApplyTask;
import app.util.AppFiles;
import app.util.BitmapUtil;
import app.util.Logger;
import editor.FilterParams;
import protobuf.proto.ProjectModel;

/**
 * Runs the filter tool's jobs on one mask: backs up its unfiltered pixels to FILTER_BACKUP when
 * made, and queues filter jobs, each starting from that backup, to a FilterApplyTask.
 */
public class FilterController {

    private final ProjectModel key;
    private final FilterApplyTask task;
    /**
     * The latch counts down once, after the backup either succeeds or fails, so awaitReady never
     * hangs on an error.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile IOException backupError;
    private volatile FilterParams last;

    /**
     * The editor's mask layer must be loaded. The backup is written off the UI thread; awaitReady
     * waits for it.
     */
    public FilterController(EditorActivity editor) {
        key = editor.getModel();
        task = new FilterApplyTask(editor);
        task.start(editor, null);
        // The backup thread reads this same bitmap, so jobs should wait for awaitReady before
        // changing the mask.
        final Bitmap bitmap = editor.editorView.getSpiceImg().getBitmap();
        final File backupFile = AppFiles.getInternalCacheFile(editor, "FILTER_BACKUP");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapUtil.writePixels(bitmap, backupFile);
                } catch (IOException e) {
                    backupError = e;
                } catch (RuntimeException e) {
                    // Runtime failures are wrapped so that checkBackup reports every failure as an
                    // IOException.
                    backupError = new IOException(e.getMessage(), e);
                } finally {
                    // This is in finally so the latch is released even when writing the backup
                    // fails.
                    ready.countDown();
                }
            }
        }, "FilterBackup").start();
    }

    public void awaitReady() throws InterruptedException {
        ready.await();
    }

    /**
     * The model whose selected layer the filters go to.
     */
    public ProjectModel getKey() {
        return key;
    }

    /**
     * Throws the error that kept the unfiltered pixels from being backed up, if any.
     */
    public void checkBackup() throws IOException {
        IOException error = backupError;
        if (error != null) throw error;
    }

    /**
     * Queues the item's filter over the editor's mask; a job still waiting is dropped for it.
     */
    public void queue(FilterItem item, Activity activity) {
        EditorActivity editor = (EditorActivity) activity;
        SpiceBrushView mask = editor.editorView.getSpiceImg();
        Bitmap bitmap = mask.getBitmap();
        FilterParams params = new FilterParams();
        params.context = editor;
        params.filter = item;
        params.image = mask;
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        params.view = editor.editorView;
        // Set before enqueue, so stop always replays the newest choice even if it is still queued.
        last = params;
        task.enqueue(params, null);
    }

    /**
     * Drops the jobs still waiting and runs the last one queued here on this thread, so the mask
     * ends with the last choice: accept keeps it, cancel's unfiltered pixels land. FilterApplyTask
     * runs one job at a time, so a job still running ends first.
     */
    public void stop(Context context) {
        // Stopping first drops the queued jobs, so none of them runs after the final one below.
        task.stop(context, null);
        FilterParams params = last;
        // Cleared so that a second stop replays nothing.
        last = null;
        if (params == null) return;
        try {
            // This runs on the calling thread with no ImportCallback, so no cancellation can cut
            // it short.
            task.download(params, null);
        } catch (Throwable e) {
            Logger.logThrowable("FilterController", e);
        }
    }
}
