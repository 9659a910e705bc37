/*
 * Lets the user pick an existing image with a GET_CONTENT request and imports it, either from a
 * real file path or, when the URI has none, from its content stream. launch only starts the picker
 * and returns false; loadImage later receives the result intent and imports its URI. Subclasses
 * reuse loadFromPath and loadFromUri. Each import and launch first checks that external storage
 * can be read.
 */
package app.imagesource;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.dratevan.comicsmaskfree.R;

import java.io.File;
import java.util.List;

import app.util.GalleryHelper;
import app.util.GcHelper;
import app.util.ImageImporter;

import app.core.IntentHandler;

import protobuf.proto.ModelOps;

public class GallerySource extends ImageSource {
    protected boolean loadFromPath(final Activity activity, final String path)
            throws MessageIdException {
        ensureStorageAvailable();

        File jpegFile = new File(path);
        return ImageImporter.importFile(activity, jpegFile);
    }

    @Override
    public boolean loadImage(final Activity activity, SourceCallback callback,
                             Intent data, final int requestCode) throws MessageIdException {
        // A null result intent is reported as an error rather than as a failed load.
        if (data == null) {
            throw new MessageIdException(R.string.error_photo_source_intent_is_null);
        }

        ModelOps.prepare(activity);

        return loadFromUri(activity, data.getData());
    }

    @Override
    public boolean isAvailable(final Context context) {
        return true;
    }

    protected boolean loadFromUri(final Activity activity, Uri uri)
            throws MessageIdException {
        ensureStorageAvailable();

        String gPath = GalleryHelper.getPathFromUri(activity, uri);
        if (gPath == null) {
            // No file path behind the URI: import from the content stream
            return ImageImporter.importFromUri(activity, uri);
        } else {
            File gFile = new File(gPath);
            return ImageImporter.importFile(activity, gFile);
        }
    }

    @Override
    public boolean launch(final Activity activity, final SourceCallback callback)
            throws MessageIdException {
        ensureStorageAvailable();

        GcHelper.collectGarbage();

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // With more than one picker app a chooser is shown. An activity implementing IntentHandler
        // is handed the chooser before it is started.
        if (activities.size() > 1) {
            Intent chooser = Intent.createChooser(intent,
                    activity.getString(R.string.gallery_chooser_title));
            if (activity instanceof IntentHandler) {
                IntentHandler handler = (IntentHandler)activity;
                handler.handleIntent(chooser);
            }
            intent = chooser;
        }

        try {
            activity.startActivityForResult(intent, getRequestCode());
        } catch (Throwable e) {
            GcHelper.collectGarbage();

            // Fall back to the media store picker
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),getRequestCode());
            } catch (ActivityNotFoundException err) {
                // Only a missing handler for the fallback is reported, and the error keeps the
                // first failure as its cause.
                throw new MessageIdException(R.string.error_gallery_not_accessible, e);
            }
        }

        // false means the image is not loaded yet; it arrives with the activity result for
        // getRequestCode.
        return false;
    }
}
