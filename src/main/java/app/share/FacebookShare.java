package app.share;

import android.app.Activity;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Posts a photo through the Facebook share dialog.
 */
public final class FacebookShare {
    /**
     * No instances; callers use the static show.
     */
    private FacebookShare() {
    }

    public static void show(Activity activity, SharePhotoContent content) {
        ShareDialog.show(activity, content);
    }
}
