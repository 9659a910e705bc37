/*
 * Supplies the gallery of filter entries, one per item in FilterList.items, and applies a chosen
 * filter to the editor's current layer. getView builds a square FrameLayout holding the inherited
 * loaded thumbnail with the item's name overlaid at the bottom. applyFilter waits for the
 * controller, looks up the current layer by the controller's key, sets its style family, then
 * prepares and applies the item. selectFilter passes no family, so the item's default is used and
 * nothing is queued. The controller field must be assigned before either method runs.
 */
package app.filters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import app.effects.FilterController;
import app.effects.FilterItem;
import app.effects.FilterList;
import app.gallery.GalleryAdapter;
import protobuf.proto.FontFamilyProto;
import protobuf.proto.ModelOps;
import protobuf.proto.ViewTransform;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.base.activities.ExtendedActivity;

import java.io.IOException;

public class FilterAdapter extends GalleryAdapter
{
    /**
     * Must be set before applyFilter: it is waited on, supplies the layer key, and receives queued
     * items.
     */
    public FilterController controller;

    /**
     * Constructs an instance.
     *
     * @param context the context
     */
    public FilterAdapter(Context context)
    {
        super(context);
    }

    @Override
    public String getTag()
    {
        return FilterAdapter.class.getSimpleName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A non-null convertView is returned unchanged; only new views are built for the given
        // position.
        if (convertView != null) return convertView;

        Context context = parent.getContext();
        Drawable thumbnail = loadThumbnail(context, position);
        return buildItemView(context, position, thumbnail);
    }

    private View buildItemView(Context context, int position, Drawable thumbnail)
    {
        FrameLayout itemView = new FrameLayout(context);
        // Both the item and its image are thumbnailSize square, with the size inherited from
        // GalleryAdapter.
        itemView.setLayoutParams(new Gallery.LayoutParams(thumbnailSize, thumbnailSize));

        ImageView thumbView = new ImageView(context);
        String drawableInfo = thumbnail.toString();
        int width = thumbnail.getIntrinsicWidth();
        int height = thumbnail.getIntrinsicHeight();
        thumbView.setImageDrawable(thumbnail);
        thumbView.setLayoutParams(new FrameLayout.LayoutParams(thumbnailSize, thumbnailSize));
        itemView.addView(thumbView);

        TextView labelView = new TextView(context);
        // FrameLayout stacks children, so this full-width, bottom-aligned label overlays the lower
        // edge of the image.
        labelView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        labelView.setText(FilterList.items[position].getName());
        labelView.setGravity(Gravity.CENTER);
        // Text and padding scale with the thumbnail, e.g. thumbnailSize 240 gives 20px text and 12px
        // bottom padding.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, thumbnailSize / 12f);
        labelView.setPadding(0, 0, 0, thumbnailSize / 20);
        itemView.addView(labelView);

        return itemView;
    }

    public void applyFilter(ViewGroup container, int position, FontFamilyProto defaultFamily)
    {
        // A null family selects the item's default family and also turns off queueing further
        // down.
        boolean restore = defaultFamily == null;

        // The container's context must be an EditorActivity, or this cast throws
        // ClassCastException.
        ExtendedActivity activity = (EditorActivity)container.getContext();
        try
        {
            // Blocks until the controller is ready; an interrupt ends the wait and the method
            // carries on.
            controller.awaitReady();
        }
        catch (InterruptedException ignore)
        {

        }
        // With no current layer for the key, nothing is applied and no error is shown.
        ViewTransform viewTransform = ModelOps.currentLayer(controller.getKey());
        if (viewTransform != null)
        {
            FilterItem item = FilterList.items[position];
            if (restore) defaultFamily = item.getDefaultFamily();
            // The family is written to the layer before prepare, so the layer keeps it even if
            // prepare or apply throws.
            viewTransform.getStyle().family = defaultFamily;
            try
            {
                item.prepare(container, controller);
                item.apply(defaultFamily);

                // Only an explicitly passed family is queued; a default restored through
                // selectFilter is not.
                if (!restore) controller.queue(item, activity);
            }
            catch (IOException ex)
            {
                // Only IOException from prepare or apply is caught and shown as a toast; other
                // exceptions propagate.
                activity.showToast(ex.getMessage());
            }
        }
    }

    public void selectFilter(ViewGroup container, int position)
    {
        applyFilter(container, position, null);
    }
}
