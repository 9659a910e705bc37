/*
 * Base for the editor's progress-dialog tasks. It maps the ProgressDialogTask hooks onto startUi,
 * doWork, showResult and finishUi, and each hook catches ActivityGoneException so that it simply
 * ends; doInBackground then yields null. Subclasses say through isBlocking whether release also
 * runs the plugin call.
 */
package app.task;

import android.content.Context;

import com.dratevan.base.activities.EditorActivity;

import app.core.ActivityGoneException;
import app.core.BaseApplication;
import app.core.ProgressDialogTask;
import app.core.Tagged;
import app.util.Logger;
import app.util.PluginLoader;

public abstract class BaseTask<Param, Result> extends ProgressDialogTask<EditorActivity, Param, Result> implements Tagged {
    public BaseTask(EditorActivity activity, int title, int message) {
        super(activity, title, message);
    }

    protected abstract boolean isBlocking();

    protected abstract void startUi();

    protected abstract void finishUi();

    @Override
    public void onCancelled() {
        super.onCancelled();
        try {
            // Cancelled tasks still get finishUi; a missing activity is ignored here as well.
            finishUi();
        } catch (ActivityGoneException ignored) {
        }
    }

    @Override
    public void release() {
        // The plugin call runs only for blocking tasks, only when the activity is non-null, and
        // only once BaseApplication.initialized is set; super.release runs afterwards unless that
        // call fails.
        if (isBlocking()) {
            try {
                EditorActivity activity = getActivity();
                if (activity != null) {
                    if (BaseApplication.initialized) {
                        // Calls the plugin's d(Context); any failure aborts with an error
                        try {
                            PluginLoader.pluginClass.getMethod("d", Context.class)
                                    .invoke(PluginLoader.pluginClass.newInstance(), activity);
                        } catch (Throwable throwable) {
                            Logger.logInfo("II0", throwable.getMessage());
                            // The cause is only logged. The RuntimeException thrown here is not an
                            // ActivityGoneException, so it leaves release and super.release is
                            // skipped.
                            throw new RuntimeException("Data corrupted!");
                        }
                    }
                }
            } catch (ActivityGoneException ignored) {
            }
        }
        super.release();
    }

    @Override
    protected void onPrepare() {
        try {
            startUi();
        } catch (ActivityGoneException ignored) {
        }
    }

    @Override
    public Result doInBackground(Param... params) {
        try {
            return doWork(params);
        } catch (ActivityGoneException ignored) {
            return null;
        }
    }

    protected abstract Result doWork(Param... params);

    @Override
    protected void onResult(Result result) {
        try {
            showResult(result);
        } catch (ActivityGoneException ignored) {
        }
    }

    protected abstract void showResult(Result result);
}
