/*
 * Supplies the item count, any thumbnail already at hand (null if there is none), and a request
 * that reports to a listener when an image loads.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ThumbnailSource {
    int getCount();

    Drawable getThumbnail(Context context, int position);

    void requestThumbnail(Context context, int position, ThumbnailListener listener);
}
