/*
 * Non-blocking task that loads the project into the editor. doWork waits until the activity's
 * SpiceService has a configuration, showing progress messages and logging any service error while
 * it waits. It then loads the saved model, and showResult reports the outcome and refreshes the
 * views.
 */
package app.task;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import app.spice.SpiceService;
import app.util.Logger;

public class LoadPhotoTask extends BaseTask<Void, Throwable> {

    public LoadPhotoTask(EditorActivity activity) {
        super(activity, R.string.task_category_loading, R.string.wait_loading_image);

        activity.prepare();
    }

    @Override
    protected void startUi() {
    }

    @Override
    protected void finishUi() {
        EditorActivity activity = getActivity();
        // Dismisses the activity's progress display when the task is cancelled.
        activity.dismissProgress();
    }

    @Override
    protected boolean isBlocking() {
        return false;
    }

    @Override
    public String getTag() {
        return "LoadPhotoTask";
    }

    @Override
    public Throwable doWork(Void... params) {
        try {
            setProgress(R.string.wait_loading_config);
            SpiceService spiceService;
            // Retries every 100 ms with no limit. The loop ends only when the service and its
            // config both exist; it returns null once the activity is gone.
            for (; ; ) {
                final EditorActivity activity = getActivity();
                if (activity == null) {
                    return null;
                }

                spiceService = activity.getAdManager();
                if (spiceService == null || spiceService.getConfig() == null) {
                    Logger.logWithArg(this, "spiceService = %s",
                            (spiceService == null ? "NULL" : "NOT NULL"));
                    if (spiceService != null) {
                        Logger.logWithArg(this, "config = %s",
                                (spiceService.getConfig() == null ? "NULL" : "NOT NULL"));
                    }

                    if (spiceService != null) {
                        Throwable error = spiceService.getError();
                        if (error != null) {
                            // A service error only changes the progress text and is logged; the
                            // wait goes on.
                            setProgress(R.string.wait_error_loading_config);
                            Logger.logObjectError(this, error);
                        }
                    }

                    Thread.sleep(100);
                    continue;
                }

                break;
            }

            setProgress(R.string.wait_loading_image);
            ProjectModel model = null;
            // The activity is read again after the wait, since getActivity may return null by
            // then.
            final EditorActivity activity = getActivity();
            if (activity == null) {
                return null;
            }
            try {
                // A load failure is logged and leaves the activity's current model in place;
                // loadFromModel runs either way.
                model = ModelOps.loadModel(activity);
            } catch (Throwable throwable) {
                Logger.logObjectError(this, throwable);
            }
            if (model != null) {
                activity.setModel(model);
            }
            activity.editorView.loadFromModel();
            return null;
        } catch (Throwable ex) {
            return ex;
        }
    }

    @Override
    protected void showResult(Throwable throwable) {
        final EditorActivity activity = getActivity();
        activity.onTaskError(throwable, true);
        activity.refreshViews();
    }
}
