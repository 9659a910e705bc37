/*
 * Blocking task that builds a share chooser for the rendered image. doWork asks the PackageManager
 * which activities handle an image/jpeg send intent and lists them after a leading Save entry,
 * leaving out this app's own package. It then prepares a dialog builder whose choices start
 * SaveToGalleryTask for the first entry or ShareTask with the chosen option. showResult reports
 * any error, re-enables the controls and shows the dialog. ShareOption carries a label with either
 * a resolved app or an icon resource, and ShareOptionAdapter draws the icon beside each label.
 */
package app.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import java.util.ArrayList;
import java.util.List;

import app.core.TaskConstants;
import app.util.GcHelper;
import app.util.Logger;

public class ShareChooserTask extends BaseTask<Void, Throwable> {
    /**
     * Set only when doWork succeeds; showResult shows a dialog only when it is non-null.
     */
    private AlertDialog.Builder dialogBuilder;

    public ShareChooserTask(EditorActivity activity) {
        super(activity, R.string.task_category_share, R.string.wait_processing_image);
    }

    @Override
    protected boolean isBlocking() {
        return true;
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
        return "ShareChooserTask";
    }

    @Override
    public Throwable doWork(Void... params) {
        final EditorActivity activity = getActivity();
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = createShareIntent(activity);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

            List<ShareOption> shareOptions = new ArrayList<>();
            String ownPackageName = activity.getPackageName();
            Resources res = activity.getResources();
            ResourcesCompat.getDrawable(res, R.drawable.ic_save_black, null);
            // The Save entry must stay at index 0, since the click handler maps which == 0 to
            // saving.
            shareOptions.add(new ShareOption(res.getString(R.string.save), R.drawable.ic_save_black));

            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Entries from this app's own package are skipped, so it is not offered as its own
                // share target.
                if (!ownPackageName.equals(packageName)) {
                    String className = resolveInfo.activityInfo.name;
                    CharSequence name = resolveInfo.loadLabel(packageManager);
                    shareOptions.add(new ShareOption(name.toString(), resolveInfo, packageName, className));
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.share_image_title));
            builder.setCancelable(true);
            ArrayAdapter<ShareOption> arrayAdapter = new ShareOptionAdapter(
                    activity,
                    android.R.layout.select_dialog_item,
                    android.R.id.text1,
                    shareOptions.toArray(new ShareOption[shareOptions.size()])
            );
            // which indexes shareOptions in the order built above, so 0 is Save and any other
            // value is an app; the lambda captures the list.
            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                EditorActivity currentActivity = getActivity();

                if (which == 0) {
                    // Each new task is created with the activity current at click time, not the
                    // one that built the dialog.
                    new SaveToGalleryTask(currentActivity).execute(TaskConstants.emptyVoidArray);
                } else {
                    new ShareTask(currentActivity).execute(shareOptions.get(which));
                }

                dialog.dismiss();
            });
            dialogBuilder = builder;
            return null;
        } catch (Throwable throwable) {
            return throwable;
        } finally {
            // Runs after both the success path and the error path.
            GcHelper.collectGarbage();
        }
    }

    @Override
    protected void showResult(Throwable throwable) {
        final EditorActivity activity = getActivity();
        activity.onTaskError(throwable, false);
        activity.editorView.setEnabled(true);
        activity.findViewById(R.id.EBT_share).setEnabled(true);

        if (dialogBuilder != null) {
            Dialog dialog = dialogBuilder.create();
            activity.dialog = null; // Очистить текущий
            dialog.show();
            // The new dialog is stored in activity.dialog only after show returns.
            activity.dialog = dialog;
        }
    }

    /**
     * Builds the base send intent for JPEG images, with read permission and with subject and text
     * taken from resources. ShareTask reuses it and adds the target class and the stream.
     */
    static Intent createShareIntent(EditorActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_email_title));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_email_text));
        return intent;
    }

    /**
     * A share choice: either a resolved app with its package and class, or a fixed entry with only
     * a label and an icon resource. App entries get iconRes -1.
     */
    public static class ShareOption {
        public final String label;
        public final String packageName;
        public final String className;
        public final ResolveInfo resolveInfo;
        public final int iconRes;

        public ShareOption(String label, ResolveInfo resolveInfo, String packageName, String className) {
            this(label, resolveInfo, packageName, className, -1);
        }

        /**
         * ArrayAdapter uses this label as the text of the list row.
         */
        @NonNull
        @Override
        public String toString() {
            return label;
        }

        public ShareOption(String label, int iconRes) {
            this(label, null, null, null, iconRes);
        }

        private ShareOption(String label, ResolveInfo resolveInfo, String packageName, String className, int iconRes) {
            this.label = label;
            this.packageName = packageName;
            this.className = className;
            this.resolveInfo = resolveInfo;
            this.iconRes = iconRes;
        }
    }

    /**
     * List adapter that keeps the platform's row layout and adds the option's icon, 32 dp square,
     * to the left of the text.
     */
    private class ShareOptionAdapter extends ArrayAdapter<ShareOption> {
        private final int iconSize;
        private final int iconPadding;

        public ShareOptionAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, ShareOption[] shareOptions) {
            super(context, resource, textViewResourceId, shareOptions);
            float density = context.getResources().getDisplayMetrics().density;
            // The size is computed from screen density and rounded. For example, density 2 gives
            // 32 * 2 + 0.5 = 64 px, and the padding becomes 10 px.
            iconSize = (int) (32 * density + 0.5f);
            iconPadding = (int) (5 * density + 0.5f);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The base adapter fills in the text from toString; the icon is added afterwards.
            View view = super.getView(position, convertView, parent);
            try {
                TextView textView = view.findViewById(android.R.id.text1);
                PackageManager packageManager = getContext().getPackageManager();
                ShareOption item = getItem(position);
                ResolveInfo resolveInfo = item.resolveInfo;
                Drawable drawable;
                // App entries use their own icon from the PackageManager, while the Save entry
                // uses its drawable resource.
                if (resolveInfo != null) {
                    drawable = resolveInfo.loadIcon(packageManager);
                } else {
                    drawable = ContextCompat.getDrawable(getContext(), item.iconRes);
                }
                // The bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
                // variant, draws with the bounds it is given.
                drawable.setBounds(0, 0, iconSize, iconSize);
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(iconPadding);
            } catch (Throwable throwable) {
                Logger.logThrowable(getTag(), throwable);
            }
            return view;
        }
    }
}
