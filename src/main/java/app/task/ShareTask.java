/*
 * Non-blocking task that shares the rendered image with the app in its ShareOption. doWork renders
 * the bitmap and saves it to the gallery. It then keeps either the bitmap, for the Facebook app,
 * or an intent aimed at the chosen activity. showResult starts that share and reports any error.
 */
package app.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import app.share.FacebookShare;
import app.util.GalleryHelper;

public class ShareTask extends BaseTask<ShareChooserTask.ShareOption, Throwable> {
    /**
     * Set by doWork, handed on by showResult on the UI thread: the bitmap for Facebook, or the
     * intent for any other app.
     */
    private Bitmap facebookBitmap;
    private Intent shareIntent;

    public ShareTask(EditorActivity activity) {
        super(activity, R.string.task_category_share, R.string.wait_processing_image);
    }

    @Override
    protected boolean isBlocking() {
        return false;
    }

    @Override
    protected void startUi() {
        getActivity().findViewById(R.id.EBT_share).setEnabled(false);
    }

    @Override
    protected void finishUi() {
        getActivity().findViewById(R.id.EBT_share).setEnabled(true);
    }

    @Override
    public String getTag() {
        return "ShareTask";
    }

    @Override
    public Throwable doWork(ShareChooserTask.ShareOption... params) {
        final EditorActivity activity = getActivity();
        try {
            ShareChooserTask.ShareOption shareOption = params[0];
            Bitmap bitmap = activity.editorView.renderToBitmap();
            // The image is saved for every target, including Facebook, which is handed the bitmap
            // itself rather than the Uri.
            Uri uri = GalleryHelper.saveBitmap(activity, bitmap, activity.editorView.getExif());
            if ("com.facebook.katana".equals(shareOption.packageName)) {
                facebookBitmap = bitmap;
            } else if (uri != null) {
                Intent intent = ShareChooserTask.createShareIntent(activity);
                // The explicit class sends the intent straight to the chosen activity instead of
                // through a system chooser.
                intent.setClassName(shareOption.packageName, shareOption.className);
                // The stream is the Uri that rescanUri returns for the saved image.
                intent.putExtra(Intent.EXTRA_STREAM, GalleryHelper.rescanUri(activity, uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent = intent;
            }
            return null;
        } catch (Throwable throwable) {
            return throwable;
        }
    }

    @Override
    protected void showResult(Throwable throwable) {
        final EditorActivity activity = getActivity();
        // The share UI is started here, on the UI thread; its errors are shown like doWork's.
        try {
            if (facebookBitmap != null) {
                // launchingExternal is set before the share starts, as it is before the gallery
                // viewer opens.
                activity.launchingExternal = true;
                shareToFacebook(facebookBitmap);
            } else if (shareIntent != null) {
                activity.launchingExternal = true;
                activity.startActivity(shareIntent);
            }
        } catch (Throwable e) {
            throwable = e;
        }
        // onTaskError also receives null on success; the button is re-enabled in both cases.
        activity.onTaskError(throwable, false);
        activity.findViewById(R.id.EBT_share).setEnabled(true);
    }

    /**
     * Builds photo content with a fixed hashtag and passes it to FacebookShare.show for the
     * current activity.
     */
    private void shareToFacebook(Bitmap bitmap) {
        final EditorActivity activity = getActivity();
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#dratevan")
                        .build())
                .build();
        FacebookShare.show(activity, content);
    }
}
