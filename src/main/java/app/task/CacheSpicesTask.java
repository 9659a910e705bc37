/*
 * Blocking task that queues all spice downloads. startUi creates and starts a separate
 * SpiceService and a listener that forwards download counts as progress. doWork waits for the
 * activity's own service to have a configuration, copies it over, queues everything and attaches
 * the listener. showResult or finishUi then stop the separate service. The private service field
 * is shared by these steps and cleared once it is released.
 */
package app.task;

import android.widget.Toast;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import app.config.SpiceConfig;
import app.spice.SpiceService;

public class CacheSpicesTask extends BaseTask<Void, Throwable> {
    /**
     * Created in startUi; it reports the task's cancel state and publishes each count it receives
     * as wait_to_download_n progress.
     */
    private ImportCallback progressListener;

    private SpiceService spiceService;


    public CacheSpicesTask(EditorActivity activity) {
        super(activity, R.string.task_category_cache, R.string.wait_caching_image);

        activity.prepare();
    }

    @Override
    protected boolean isBlocking() {
        return true;
    }

    @Override
    protected void startUi() {
        EditorActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // This service is separate from the activity's own one returned by getAdManager; it is
        // started with the activity here and stopped in releaseService.
        spiceService = new SpiceService(activity);
        spiceService.start(activity, null);
        progressListener = new ImportCallback() {
            @Override
            public boolean isCancelled() {
                return CacheSpicesTask.this.isCancelled();
            }

            @Override
            public void setProgress(int i) {
                publishProgress(R.string.wait_to_download_n, i);
            }
        };
    }

    @Override
    protected void finishUi() {
        releaseService();
    }

    @Override
    public String getTag() {
        return "CacheSpicesTask";
    }

    @Override
    public Throwable doWork(Void... params) {
        try {
            EditorActivity activity = getActivity();
            if (activity == null) {
                return null;
            }

            // The activity's own service supplies the configuration. As in LoadPhotoTask it is
            // waited for: started by the cacheAll flag, this task runs before it is loaded.
            SpiceService spiceService = activity.getAdManager();
            // Polls every 100 ms with no time limit; the catch below turns an interrupted sleep
            // into the returned result.
            while (spiceService == null || spiceService.getConfig() == null) {
                Thread.sleep(100);
                spiceService = getActivity().getAdManager();
            }

            SpiceConfig spiceConfig = spiceService.getConfig();

            this.spiceService.setConfig(spiceConfig);
            // The queued count is published at once, before the listener is attached and begins
            // reporting further counts.
            int toDownload = this.spiceService.queueAll();
            publishProgress(R.string.wait_to_download_n, toDownload);
            this.spiceService.getRequestManager().addListener(progressListener);
        } catch (Throwable ex) {
            return ex;
        }
        return null;
    }

    @Override
    protected void showResult(Throwable throwable) {
        releaseService();

        EditorActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.onTaskError(throwable, true);
        if (throwable == null) {
            Toast.makeText(activity, "Images caching completed", Toast.LENGTH_LONG).show();
        }
    }

    private void releaseService() {
        SpiceService spiceService = this.spiceService;
        // Clearing the field first makes any later call stop nothing, so the service is stopped at
        // most once.
        this.spiceService = null;

        EditorActivity activity = getActivity();
        if (activity != null && spiceService != null) {
            spiceService.stop(activity, null);
        }
    }
}
