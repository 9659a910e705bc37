package app.task;

import android.graphics.Bitmap;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.base.controls.BackgroundImageView;
import com.dratevan.comicsmaskfree.R;

import app.model.ModelOps;
import app.util.BitmapUtil;
import app.util.ExifData;
import app.util.GcHelper;
import app.util.ImageImporter;

/**
 * Merges the current edited bitmap into the background, then adds a new spice layer of the type
 * given in params[0].
 */
public class GlueAndAddNewSpiceTask extends BaseTask<Integer, Throwable> {

    public GlueAndAddNewSpiceTask(EditorActivity activity) {
        super(activity, R.string.task_category_glue, R.string.wait);
    }

    @Override
    protected boolean isBlocking() {
        return false;
    }

    @Override
    protected void startUi() {
        EditorActivity activity = getActivity();
        activity.showOverlay();
        activity.setProgressLevel(0);
    }

    @Override
    protected void finishUi() {
        getActivity().imageView.disable();
    }

    @Override
    public String getTag() {
        return "GlueAndAddNewSpiceTask";
    }

    @Override
    public Throwable doWork(Integer... params) {
        EditorActivity activity = getActivity();
        int layer = ModelOps.countSpices(activity.getModel());
        int newLayerType;
        // Each way out of this block leaves the background set. A plain break means it was set
        // directly or from the rotated copy. Falling through means it was reloaded from scratch.
        glue:
        {
            Bitmap bitmap;
            BackgroundImageView backgroundImage;
            try {
                activity.logAction(activity.getResources().getString(R.string.task_category_glue), "glue", layer);
                newLayerType = params[0];

                // Save the current bitmap
                bitmap = activity.imageView.getBitmap();
                getTag();
                bitmap.getWidth();
                bitmap.getHeight();
                // The composed bitmap is saved before the background is cleared, so the edit
                // survives if a later step fails.
                ImageImporter.saveBitmap(activity, bitmap, activity.imageView.getExif());

                // Now glue two layers into one
                backgroundImage = activity.imageView.backgroundImage;
                // The old background bitmaps are released and collected before the new one is set,
                // to lower peak memory.
                backgroundImage.setOriginal(null);
                backgroundImage.setBitmap(null);
                GcHelper.collectGarbage();

                // A background that is not rotated takes the composed bitmap as it is.
                if (!backgroundImage.rotated) {
                    backgroundImage.setBitmap(bitmap);
                    break glue;
                }
            } catch (Throwable ex) {
                return ex;
            }

            Bitmap resizedBitmap = null;
            try {
                int degrees = ExifData.orientationToDegrees(backgroundImage.sampleSize);
                resizedBitmap = BitmapUtil.rotate(bitmap, degrees);
                // rotate may return its input. Only a distinct input is recycled, so the bitmap
                // being set is never recycled.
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
                BitmapUtil.recycleBitmap(activity, bitmap);
                BitmapUtil.recycleBitmap(activity, resizedBitmap);
                backgroundImage.clearCache();
                backgroundImage.load(activity, this);
            } catch (Throwable ex) {
                return ex;
            }
        }

        try {
            activity.logAction(activity.getResources().getString(R.string.task_category_glue), "add", newLayerType);
            activity.refreshUi();
            activity.addSpice(newLayerType, this);
        } catch (Throwable ex) {
            return ex;
        }
        return null;
    }

    @Override
    protected void showResult(Throwable throwable) {
        EditorActivity activity = getActivity();
        activity.showError(throwable, false);
        // Runs on success and error alike. The spice list is reset and the image redrawn.
        activity.spiceList.reset();
        activity.imageView.invalidate();
    }
}
