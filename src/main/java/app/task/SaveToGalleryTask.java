/*
 * Non-blocking task that saves the rendered editor image to the gallery while the share button is
 * disabled. doWork saves the bitmap and works out a path to show. It returns either the thrown
 * error or an AlertDialog.Builder, so its Object result has two types. showResult tells them
 * apart, shows the dialog only while the activity is live, and enables the button again.
 */
package app.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import app.util.AppRater;
import app.util.GalleryHelper;
import app.util.Logger;

public class SaveToGalleryTask extends BaseTask<Void, Object> {

    public SaveToGalleryTask(EditorActivity activity) {
        super(activity, R.string.task_category_save, R.string.wait_processing_image);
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
        return "SaveToGalleryTask";
    }

    @Override
    public Object doWork(Void... params) {
        final EditorActivity activity = getActivity();
        try {
            Bitmap bitmap = activity.editorView.renderToBitmap();
            getTag();
            bitmap.getWidth();
            bitmap.getHeight();
            // The returned Uri is used both for the path in the message and by the gallery button
            // below.
            final Uri uri = GalleryHelper.saveBitmap(activity, bitmap, activity.editorView.getExif());

            String path;
            try {
                // A null path or a failed lookup falls back to the Uri's string form, so a lookup
                // problem does not fail the save; lookup errors are only logged.
                path = GalleryHelper.getPathFromUri(activity, uri);
                if (path == null) {
                    path = uri.toString();
                }
            } catch (Throwable exception) {
                path = uri.toString();
                Logger.logObjectError(this, exception);
            }

            // The dialog is only built here and showResult shows it; each button handler fetches
            // the activity again when clicked.
            return new AlertDialog.Builder(activity).setMessage(activity.getResources().getString
                    (R.string.image_saved_to_gallery, path)).setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final EditorActivity activity = getActivity();
                            try {
                                activity.trackEvent("saved", "ok");
                                // An error in tracking or in the rating prompt becomes a toast;
                                // the dialog is dismissed either way.
                                AppRater.showIfDue(activity);
                            } catch (Throwable exception) {
                                activity.showToast(exception.getMessage());
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_load_gallery,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final EditorActivity activity = getActivity();
                                    try {
                                        activity.trackEvent("saved", "gallery");
                                        // The saved Uri goes through rescanUri, and the result is
                                        // opened in a viewer with read permission granted;
                                        // launchingExternal is set just before the activity
                                        // starts.
                                        Uri uri2 = GalleryHelper.rescanUri(activity, uri);
                                        Logger.logInfo("STG", uri2.toString());
                                        Intent intent = new Intent();
                                        intent.setAction(android.content.Intent.ACTION_VIEW);
                                        intent.setDataAndType(uri2, "image/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        activity.launchingExternal = true;
                                        activity.startActivity(intent);
                                    } catch (Throwable exception) {
                                        activity.showToast(exception.getMessage());
                                    } finally {
                                        dialog.dismiss();
                                    }
                                }
                            });

        } catch (Throwable throwable) {
            Logger.logObjectError(this, throwable);
            return throwable;
        }
    }

    @Override
    protected void showResult(Object result) {
        final EditorActivity activity = getActivity();
        if (result instanceof Throwable) {
            activity.onTaskError((Throwable) result, false);
        } else {
            // A builder is not shown once the activity is finishing, so the result is dropped, and
            // the return also skips re-enabling the share button.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = (AlertDialog.Builder) result;
            activity.dialog = builder.show();
        }

        // The share button is enabled again both after an error and after the dialog is shown.
        activity.findViewById(R.id.EBT_share).setEnabled(true);
    }
}
