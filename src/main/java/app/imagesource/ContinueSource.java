/*
 * A source that opens nothing: it is offered only when a preview bitmap file exists in the app's
 * private file storage, and both launch and loadImage return true at once.
 */
package app.imagesource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class ContinueSource extends ImageSource {
    @Override
    public boolean loadImage(final Activity activity, SourceCallback callback,
                             final Intent data, final int requestCode) {
        return true;
    }

    @Override
    public boolean isAvailable(final Context context) {
        return context.getFileStreamPath(".dratevan.preview.bmp").exists();
    }

    @Override
    public boolean launch(final Activity activity, final SourceCallback callback) {
        return true;
    }
}
