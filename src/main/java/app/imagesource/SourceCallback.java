/*
 * Keeps the camera output URI between launching capture and loading its result.
 */
package app.imagesource;

import android.net.Uri;

public interface SourceCallback {
    void setOutputUri(Uri uri);
    Uri getOutputUri();
}
