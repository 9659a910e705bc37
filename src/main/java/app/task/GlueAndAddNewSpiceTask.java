/*
 * Task that flattens the rendered editor into the background image and then adds a new layer of
 * the type given as its first parameter. doWork renders and saves the bitmap, then swaps it in as
 * the background, rotating it first when the background is marked rotated. If rotation runs out of
 * memory, it resets and reloads the background image instead. The labelled block exits with break
 * once the background is set. Any throwable is returned rather than thrown, and showResult reports
 * it and redraws.
 */
package app.task;

import android.graphics.Bitmap;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.base.controls.BackgroundImageView;
import com.dratevan.comicsmaskfree.R;

import protobuf.proto.ModelOps;
import app.util.BitmapUtil;
import app.util.ExifData;
import app.util.GcHelper;
import app.util.ImageImporter;

public class GlueAndAddNewSpiceTask extends BaseTask<Integer, Throwable> {

    public GlueAndAddNewSpiceTask(EditorActivity activity) {
        super(activity, R.string.task_category_glue, R.string.wait);
    }

    @Override
    protected boolean isBlocking() {
        return false;
    }

    /**
     * The task's progress dialog covers the editor while the work runs.
     */
    @Override
    protected void startUi() {
    }

    @Override
    protected void finishUi() {
        getActivity().editorView.setEnabled(true);
    }

    @Override
    public String getTag() {
        return "GlueAndAddNewSpiceTask";
    }

    @Override
    public Throwable doWork(Integer... params) {
        EditorActivity activity = getActivity();
        // The number of spice layers before gluing is sent as the value of the glue tracking
        // event.
        int layer = ModelOps.countSpices(activity.getModel());
        int newLayerType;
        glue:
        {
            Bitmap bitmap;
            BackgroundImageView backgroundImage;
            try {
                activity.trackEventWithValue(activity.getResources().getString(R.string.task_category_glue), "glue", layer);
                newLayerType = params[0];

                // Save the current bitmap
                bitmap = activity.editorView.renderToBitmap();
                getTag();
                bitmap.getWidth();
                bitmap.getHeight();
                // The rendered bitmap is saved with the editor's exif data before it replaces the
                // background.
                ImageImporter.saveBitmap(activity, bitmap, activity.editorView.getExif());

                // Now glue two layers into one
                backgroundImage = activity.editorView.workImage;
                // The old background bitmaps are released and collected before the new one is set,
                // to lower peak memory. The composed bitmap is the background's cached bitmap: it is
                // taken from the background first, so that setBitmap(null) does not recycle it.
                backgroundImage.setCachedBitmap(null);
                backgroundImage.setBitmap(null);
                GcHelper.collectGarbage();

                // An unrotated background takes the rendered bitmap as is; a rotated one goes on
                // to the rotation step below.
                if (!backgroundImage.rotated) {
                    backgroundImage.setBitmap(bitmap);
                    break glue;
                }
            } catch (Throwable ex) {
                return ex;
            }

            Bitmap resizedBitmap = null;
            try {
                int degrees = ExifData.orientationToDegrees(backgroundImage.orientation);
                // The check allows rotate to return the same bitmap; the source is recycled only
                // when a different one comes back.
                resizedBitmap = BitmapUtil.rotate(bitmap, degrees);
                if (resizedBitmap != bitmap) {
                    BitmapUtil.recycleBitmap(activity, bitmap);
                }
                backgroundImage.setBitmap(resizedBitmap);
                break glue;
            } catch (OutOfMemoryError ignored) {
                // Falls through to reloading the background image
            } catch (Throwable ex) {
                return ex;
            }

            try {
                // Reached only after an OutOfMemoryError. Both bitmaps are recycled, and
                // resizedBitmap is still null if rotate itself failed. The background is then
                // reset and loaded again.
                BitmapUtil.recycleBitmap(activity, bitmap);
                BitmapUtil.recycleBitmap(activity, resizedBitmap);
                backgroundImage.reset();
                backgroundImage.load(activity, this);
            } catch (Throwable ex) {
                return ex;
            }
        }

        try {
            // Runs after every path that leaves the glue block without returning, so the new layer
            // is added on top of the glued background.
            activity.trackEventWithValue(activity.getResources().getString(R.string.task_category_glue), "add", newLayerType);
            activity.editorView.postInvalidate();
            activity.loadLayer(newLayerType, this);
        } catch (Throwable ex) {
            return ex;
        }
        return null;
    }

    @Override
    protected void showResult(Throwable throwable) {
        EditorActivity activity = getActivity();
        activity.onTaskError(throwable, false);
        activity.bottomToolbar.refreshAdapter(activity);
        activity.editorView.invalidate();
    }
}
