/*
 * Blocking task that adds a layer of the spice type passed as its first parameter. doWork records
 * a tracking event and loads the layer, returning any throwable instead of throwing it. showResult
 * reports that value (null on success), refreshes the views and sets the editor mode to 0.
 */
package app.task;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

public class AddSpiceLayerTask extends BaseTask<Integer, Throwable> {

    public AddSpiceLayerTask(EditorActivity activity) {
        super(activity, R.string.task_category_replacespice, R.string.wait);
    }

    @Override
    protected boolean isBlocking() {
        return true;
    }

    /**
     * The task's progress dialog covers the editor while the work runs.
     */
    @Override
    protected void startUi() {
    }

    @Override
    protected void finishUi() {
        // BaseTask calls this from onCancelled, so a cancelled task still re-enables the editor
        // view and the top toolbar.
        getActivity().editorView.setEnabled(true);
        getActivity().topToolbar.setEnabled(true);
    }

    @Override
    public String getTag() {
        return "AddSpiceLayerTask";
    }

    @Override
    public Throwable doWork(Integer... params) {
        final EditorActivity activity = getActivity();

        try {
            int spiceType = params[0];
            activity.trackEventWithValue("spice", "add", spiceType);
            activity.loadLayer(spiceType, this);
        } catch (Throwable throwable) {
            return throwable;
        }
        return null;
    }

    @Override
    protected void showResult(Throwable throwable) {
        final EditorActivity activity = getActivity();
        activity.onTaskError(throwable, false);
        activity.refreshViews();
        activity.setMode(0);
    }
}
