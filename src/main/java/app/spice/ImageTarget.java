/*
 * Holds a gallery position and a weak reference to the ImageView waiting for that position's
 * download, so a pending download does not keep the view alive.
 */
package app.spice;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageTarget {

    private WeakReference<ImageView> imageViewRef;
    public int position;

    public ImageView getImageView() {
        return imageViewRef != null ? imageViewRef.get() : null;
    }

    public void setImageView(ImageView imageView) {
        if (imageView == null) {
            if (imageViewRef != null) {
                imageViewRef.clear();
            }
            imageViewRef = null;
            return;
        }
        imageViewRef = new WeakReference<>(imageView);
    }
}
