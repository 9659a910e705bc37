/*
 * Renders preview thumbnails of each filter applied to the mask bitmap of the editor's current
 * model, and caches them on disk. requestThumbnail resolves the model's spice id and reads that
 * bitmap from the SpiceService. It then extracts its pixels, runs the filter pipeline for the
 * position and hands the drawable to the listener. Afterwards it writes a PNG to a temp file and
 * moves it to the cache name. getThumbnail reads that cache file back and returns null when it is
 * absent or unreadable. As a Task, process only attaches a camera icon to the params.
 */
package app.filters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import java.io.File;
import java.io.FileOutputStream;

import app.config.ConfigEntry;
import app.download.Callback;
import app.download.Task;
import app.effects.FilterList;
import app.filter.FilterTaskParams;
import app.gallery.ThumbnailListener;
import app.gallery.ThumbnailSource;
import app.imaging.PixelExtractor;
import app.spice.SpiceService;
import app.task.ImportCallback;
import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import app.util.BitmapUtil;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.Logger;
import app.util.AppFiles;
import app.util.StringUtils;

public class FilterIconService extends Task<FilterTaskParams, FilterTaskParams> implements ThumbnailSource
{
    /**
     * width and height describe the extracted pixel array, which every position's pipeline reads
     * from.
     */
    private int width;
    private int height;
    private int[] pixels = null;

    /**
     * Compared with the mask's spice id; -1 never equals a valid id, since negative ids return
     * early.
     */
    private int cachedModelIndex = -1;

    public FilterIconService(Activity activity, int thumbSize)
    {
        super(activity);
    }

    private Drawable toDrawable(Context context, int index, Bitmap bitmap)
    {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Returns null as soon as the model, spice id, service or config entry is missing; otherwise
     * the entry's id when it has text, else altId.
     */
    private String getModelKey(Context context)
    {
        EditorActivity editorActivity = (EditorActivity)context;
        ProjectModel model = editorActivity.getModel();
        if (model == null) return null;

        int modelIndex = ModelOps.spiceIdOfMask(model);
        if (modelIndex < 0) return null;

        SpiceService adManager = editorActivity.getAdManager();
        if (adManager == null) return null;

        ConfigEntry adItem = adManager.getItem(modelIndex);
        if (adItem == null) return null;

        return StringUtils.hasText(adItem.id)
            ? adItem.id
            : adItem.altId;
    }

    /**
     * Only ".tmp" separates this name from the cache file, e.g. key "abc" and position 3 give
     * "abc_f3.tmp" and "abc_f3". A partly written PNG therefore never sits under the name
     * getThumbnail reads.
     */
    private File getTempFile(Context context, int position)
    {
        String suffix = getModelKey(context) + "_f" + position + ".tmp";
        return AppFiles.getInternalCacheFile(context, suffix);
    }
    private File getCacheFile(Context context, int position)
    {
        String suffix = getModelKey(context) + "_f" + position;
        return AppFiles.getInternalCacheFile(context, suffix);
    }

    @Override
    public String getTag()
    {
        return FilterIconService.class.getSimpleName();
    }

    @Override
    public Drawable getThumbnail(Context context, int position)
    {
        File file = getCacheFile(context, position);
        // A missing cache file returns null, leaving the caller to build the thumbnail through
        // requestThumbnail.
        if ((file == null) || !file.exists())
            return null;

        try
        {
            Bitmap bitmap = BitmapUtil.decodeFile(context, file, null, false, 1);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int density = bitmap.getDensity();
            String path = file.getPath();
            return toDrawable(context, position, bitmap);
        }
        catch (Throwable ex)
        {
            // Any failure deletes the file, so the next call returns null instead of failing
            // again.
            FileUtils.deleteQuietly(file); // delete corrupt cache file
            Logger.logThrowable(getTag(), ex);
        }

        return null;
    }

    /**
     * Forces the next requestThumbnail to extract pixels from the source bitmap again.
     */
    public void clearPixels()
    {
        pixels = null;
    }

    @Override
    protected FilterTaskParams process(FilterTaskParams params, ImportCallback logger)
        throws Throwable
    {
        // The Task's work ignores the logger and just sets the camera icon as the result drawable.
        Drawable thumbnail = ContextCompat.getDrawable(params.context, R.drawable.icon_camera);
        params.drawable = thumbnail;
        return params;
    }

    @Override
    protected Callback<FilterTaskParams, FilterTaskParams> getCallback(FilterTaskParams params)
    {
        // No callback is registered, so the Task's result is not passed on through one.
        return null;
    }

    @Override
    public int getCount()
    {
        // The count matches FilterList.items, so every position is a valid index into it.
        return FilterList.items.length;
    }

    @Override
    public void requestThumbnail(Context context, int position, ThumbnailListener listener)
    {
        EditorActivity editor = (EditorActivity)context;
        ProjectModel model = editor.getModel();
        // Returns without calling the listener when no model, spice id, service or bitmap is
        // available.
        if (model == null) return;

        int modelIndex = ModelOps.spiceIdOfMask(model);
        if (modelIndex < 0) return;

        // Pixels extracted for a different model index are dropped so the current mask is read.
        if (cachedModelIndex != modelIndex)
        {
            clearPixels();
        }
        SpiceService assetStore = editor.getAdManager();
        if (assetStore == null) return;

        // Only the pixel array is kept. The source bitmap is the one the spice service caches and
        // its gallery shows, so it is not recycled here.
        if (pixels == null)
        {
            Bitmap comic = assetStore.getBitmap(context, modelIndex);
            if (comic == null) return;

            width = comic.getWidth();
            height = comic.getHeight();
            pixels = PixelExtractor.extract(comic);
        }

        // Builds the position's filter pipeline from the editor and runs it over the source
        // pixels.
        int[] modified = FilterList.items[position].buildPipeline(editor).apply(pixels, width, height);
        // The result array must hold width times height ARGB values for this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(modified, width, height, Bitmap.Config.ARGB_8888);
        BitmapUtil.cacheBitmap(context, bitmap);

        Drawable thumbnail = toDrawable(context, position, bitmap);
        // The listener gets the thumbnail before the disk write, so display does not wait on PNG
        // encoding.
        listener.onLoaded(position, thumbnail);

        File file = getTempFile(context, position);
        FileOutputStream stream = null;
        try
        {
            stream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 80.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            String path = file.getPath();

            File finalFile = getCacheFile(context, position);
            // The move happens only after compress returns, so the cache name only ever appears
            // with a fully written PNG.
            FileUtils.moveFile(file, finalFile); // create cache file
            path = finalFile.getPath();
        }
        catch (Throwable ex)
        {
            // Write failures are only logged; the listener already has the in-memory thumbnail.
            Logger.logThrowable(getTag(), ex);
        }
        finally
        {
            IoUtils.closeQuietly(stream);
        }
    }
}
