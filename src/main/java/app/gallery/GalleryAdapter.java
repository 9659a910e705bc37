/*
 * Base adapter for an Android Gallery that takes its count and thumbnails from the ThumbnailSource
 * of a GalleryController, held by weak reference, and GalleryController's constructor must set
 * that reference before use. When a subclass calls loadThumbnail for a position that has no image
 * yet, one background request is posted to a pool and a loading icon is returned. The source then
 * reports to the controller, which refreshes this adapter so that a later call can get the image.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.dratevan.comicsmaskfree.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.util.ScalingThreadPool;

import app.core.Tagged;

import app.download.StackBlockingDeque;

public abstract class GalleryAdapter extends BaseAdapter implements Tagged {

    /**
     * Weak reference to the owning {@link GalleryController}.
     */
    WeakReference<GalleryController> controller;
    public final int thumbnailSize;
    private final ScalingThreadPool extra;
    /**
     * Positions that already have a request posted. The shown code only adds to this set, so each
     * position is requested at most once per adapter.
     */
    private Set<Integer> requested =
            Collections.synchronizedSet(new HashSet<Integer>());

    public GalleryAdapter(Context context) {
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // The cast truncates: density 2.0 gives 178.67, which becomes 178 pixels.
            thumbnailSize = (int) (metrics.density * 89.333336F);
        } else {
            // Without an Activity there is no window to read metrics from, so the unscaled size is
            // used.
            thumbnailSize = 89;
        }
        // One core thread, at most one thread and a one-second idle timeout; it holds the
        // background thumbnail requests posted by loadThumbnail.
        extra = new ScalingThreadPool(1, 1, 1, TimeUnit.SECONDS, new StackBlockingDeque<Runnable>());
    }

    @Override
    public int getCount() {
        // Zero when the controller has been collected or has no source.
        GalleryController v = controller.get();
        if (v != null) {
            ThumbnailSource source = v.getSource();
            if (source != null) {
                return source.getCount();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected Drawable loadThumbnail(final Context context,
                                     final int position) {

        GalleryController v = controller.get();
        if (v != null) {
            final ThumbnailSource source = v.getSource();
            if (source != null) {

                Drawable draw = source.getThumbnail(context, position);
                if (draw != null) {
                    // We have the thumbnail, use it.
                    draw.toString();
                    return draw;
                }

                // No thumbnail yet: request it once per position.
                synchronized (requested) {
                    // The check and the add happen under the set's lock, so two threads asking for
                    // the same position cannot both post a request.
                    if (!requested.contains(position)) {
                        // Post a new request for the image.
                        requested.add(position);

                        extra.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs later through the pool; the controller is passed as
                                // listener so that its onLoaded can refresh this adapter.
                                source.requestThumbnail(context, position, v);
                            }
                        });
                    }
                }
            }
        }

        // Show the loading icon until the thumbnail is available.
        return ContextCompat.getDrawable(context, R.drawable.loading_icon);
    }
}
