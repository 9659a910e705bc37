package app.task;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

/**
 * Adds a spice layer of the type given in params[0], blocking the UI meanwhile.
 */
public class AddSpiceLayerTask extends BaseTask<Integer, Throwable> {

    public AddSpiceLayerTask(EditorActivity activity) {
        super(activity, R.string.task_category_replacespice, R.string.wait);
    }

    @Override
    protected boolean isBlocking() {
        return true;
    }

    /**
     * Shows the overlay with the progress reset to zero before the work starts.
     */
    @Override
    protected void startUi() {
        EditorActivity activity = getActivity();
        activity.showOverlay();
        activity.setProgressLevel(0);
    }

    @Override
    protected void finishUi() {
        getActivity().imageView.disable();
        getActivity().layerPanel.disable();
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
            activity.logAction("spice", "add", spiceType);
            activity.addSpice(spiceType, this);
        } catch (Throwable throwable) {
            return throwable;
        }
        return null;
    }

    @Override
    protected void showResult(Throwable throwable) {
        final EditorActivity activity = getActivity();
        activity.showError(throwable, false);
        activity.hideOverlay();
        activity.hidePanel();
    }
}
