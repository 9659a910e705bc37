/*
 * Starts the system image-capture activity and imports the resulting photo through the inherited
 * file import. launch clears the callback's output URI and, on devices that take the media store
 * branch, stores a newly inserted media store entry there as the camera's output target. loadImage
 * reads that URI back when the result intent carries none. Other devices get no target, so
 * loadImage falls back to the newest image in the media store.
 */
package app.imagesource;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import com.dratevan.comicsmaskfree.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.util.GalleryHelper;
import app.util.StringUtils;
import app.util.PermissionUtil;
import app.util.TimeUtils;
import app.util.GcHelper;
import app.util.IoUtils;

import app.core.IntentHandler;

import protobuf.proto.ModelOps;

public final class CameraSource extends GallerySource {
    /**
     * Prefers the URI in the result intent and otherwise the one launch saved in the callback. The
     * image is imported only if that URI maps to an existing, non-empty file; otherwise false is
     * returned.
     */
    private boolean loadFromIntent(final Activity activity, SourceCallback callback, Intent data)
            throws MessageIdException {
        Uri uri = (data != null) ? data.getData() : null;
        if (uri == null) {
            uri = callback.getOutputUri();
        }
        if (uri == null) {
            return false;
        }

        String path = resolvePath(activity, uri);
        if (path != null) {
            return loadFromPath(activity, path);
        }

        return false;
    }

    /**
     * Builds a title of IMG_ plus eight date digits, an underscore, six time digits and .jpg.
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    private String createFileName() {
        String timeStamp = TimeUtils.formatNow(
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US));
        return "IMG_" + timeStamp + ".jpg";
    }

    // Returns the file path behind the URI, or null if the file is missing or empty
    private String resolvePath(final Activity activity, final Uri uri) {
        String path = GalleryHelper.getPathFromUri(activity, uri);
        if (path == null) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // A zero-length file, such as an inserted media store entry that was never written, counts
        // as no image and makes the caller return false.
        if (file.length() == 0) {
            return null;
        }

        return path;
    }

    // Path of the most recently added image in the media store
    private String queryLastImagePath(final Activity activity) {
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
        };
        // Sorting by _id descending puts the highest, newest id on the first row, so only that row
        // is read.
        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, "_id DESC");
        if (cursor.moveToFirst()) {
            String filePath = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Images.Media.DATA));
            IoUtils.closeCursor(cursor);
            return filePath;
        }

        IoUtils.closeCursor(cursor);
        return null;
    }

    // On Samsung devices no output URI is passed; the last image in the media store is used instead
    private boolean usesMediaStoreOutput() {
        return !(Build.BRAND.equalsIgnoreCase("samsung"));
    }

    private boolean loadLastCapturedImage(final Activity activity)
            throws MessageIdException {
        String filePath = queryLastImagePath(activity);
        if (StringUtils.hasText(filePath)) {
            return loadFromPath(activity, filePath);
        }

        return false;
    }

    @Override
    public boolean loadImage(final Activity activity, final SourceCallback callback,
                             final Intent data, final int requestCode)
            throws MessageIdException {
        ensureStorageAvailable();

        ModelOps.prepare(activity);

        // With an explicit output URI, the file must come from the result intent or the saved URI,
        // with no media store fallback.
        if (usesMediaStoreOutput()) {
            return loadFromIntent(activity, callback, data);
        }

        // Without an output URI, a URI in the result intent is tried first. If it is absent or
        // yields no usable file, the newest media store image is loaded instead.
        if (data != null && data.getData() != null) {
            if (loadFromIntent(activity, callback, data)) {
                return true;
            }
        }

        return loadLastCapturedImage(activity);
    }

    @Override
    public boolean isAvailable(final Context context) {
        // Offered only on a device that has a camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    public boolean launch(final Activity activity, final SourceCallback callback)
            throws MessageIdException {
        GcHelper.collectGarbage();

        ensureStorageAvailable();

        // Without write permission the capture is not started. A request with code 10002 is made
        // and false is returned, so launch must be called again once permission is granted.
        if (!PermissionUtil.hasPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    10002);
            return false;
        }

        // Clears any URI from an earlier capture so loadFromIntent cannot pick up a stale target.
        callback.setOutputUri(null);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (usesMediaStoreOutput()) {
            String fileName = createFileName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            // The inserted entry's URI is kept in the callback and also passed as EXTRA_OUTPUT, so
            // loadImage can find the file even when the result intent has no data.
            Uri outputUri = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            outputUri.toString();
            callback.setOutputUri(outputUri);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (activities.size() > 1) {
            Intent chooser = Intent.createChooser(intent,
                    activity.getString(R.string.camera_chooser_title));
            if (activity instanceof IntentHandler) {
                IntentHandler handler = (IntentHandler)activity;
                handler.handleIntent(chooser);
            }
            intent = chooser;
        }

        try {
            activity.startActivityForResult(intent, getRequestCode());
        } catch (Throwable e) {
            // A failed start clears the saved URI so a later load cannot read an entry no camera
            // was given. The error is then reported by resource id, with the cause kept.
            callback.setOutputUri(null);
            throw new MessageIdException(R.string.error_camera_not_accessible, e);
        }

        return false;
    }

    @Override
    public boolean checkResult(final Activity activity, final int resultCode) {
        // With an output URI any result code passes, leaving resolvePath in loadImage to reject a
        // missing or empty file; otherwise only RESULT_OK is accepted.
        return usesMediaStoreOutput() || resultCode == Activity.RESULT_OK;
    }
}
