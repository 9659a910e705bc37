/*
 * Callback a ThumbnailSource uses to report that an image with the given id has loaded.
 */
package app.gallery;

import android.graphics.drawable.Drawable;

public interface ThumbnailListener {
    void onLoaded(int id, Drawable thumb);
}
