/*
 * Base for the ways of obtaining an image: launch starts an outside activity, checkResult filters
 * its result code and loadImage imports the returned data.
 */
package app.imagesource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratevan.comicsmaskfree.R;

import app.util.StorageUtils;

public abstract class ImageSource {
    protected SourceType sourceType;

    public void setSourceType(final SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public int getRequestCode() {
        // Requires setSourceType first, as SourceType.getSource does. CONTINUE, CAMERA and GALLERY
        // get 10, 11 and 12.
        return 10 + sourceType.ordinal();
    }

    public abstract boolean loadImage(final Activity activity, SourceCallback callback,
                                      final Intent data, final int requestCode)
            throws MessageIdException;

    public abstract boolean isAvailable(final Context context);

    protected void ensureStorageAvailable() throws MessageIdException {
        // Failures are raised as MessageIdException carrying a string resource for the user.
        if (!StorageUtils.isExternalStorageReadable()) {
            throw new MessageIdException(R.string.error_sd_not_accessible);
        }
    }

    /**
     * @param resultCode activity result code
     */
    public boolean checkResult(final Activity activity, final int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }

    public abstract boolean launch(final Activity activity, final SourceCallback callback)
            throws MessageIdException;

}
