/*
 * Links a Gallery, its GalleryAdapter and a ThumbnailSource, and acts as the listener for
 * thumbnail loads by scheduling an adapter refresh.
 */
package app.gallery;

import android.graphics.drawable.Drawable;
import android.widget.Gallery;

import java.lang.ref.WeakReference;

public class GalleryController implements ThumbnailListener {
    private final Gallery gallery;
    private final GalleryAdapter adapter;
    private final ThumbnailSource source;

    public GalleryController(
            final Gallery gallery,
            final GalleryAdapter adapter,
            final ThumbnailSource source) {

        this.gallery = gallery;

        this.adapter = adapter;

        this.source = source;
        // Set before setAdapter so that calls the Gallery makes into the adapter once it is
        // installed can reach the source.
        adapter.controller = new WeakReference<GalleryController>(GalleryController.this);
        gallery.setAdapter(adapter);
    }

    public ThumbnailSource getSource() {
        return source;
    }

    @Override
    public void onLoaded(int id, Drawable thumb) {
        // Refresh the adapter through the gallery's message queue after a short delay.
        gallery.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the Gallery's UI thread even when onLoaded was called from a pool
                // thread; id and thumb are not used.
                adapter.notifyDataSetChanged();
            }
        }, 100);
    }
}
