/*
 * Shows at most one non-cancelable error dialog when an integrity check fails. The user gets three
 * ways out: open the app's store page, email support with device details, or exit. Each path
 * dismisses the dialog, clears the static dialogShown flag and finishes the Activity. openStore
 * tries a market URL resource and falls back to a web URL resource; openUrl fills either one with
 * the package name.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dratevan.comicsmaskfree.R;

import java.net.URLEncoder;

public final class IntegrityDialogs {
    public static void openUrl(Activity context, @StringRes int mask) {
        // The string resource is used as a format string, with the package name as its only
        // argument.
        Uri uri = Uri.parse(context.getResources().getString(mask, context.getPackageName()));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void sendEmail(Context context, String to, String subject, String content) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        // Subject and body are URL-encoded so characters such as & and ? cannot break the mailto
        // query.
        String emailLine = String.format("mailto:%s?subject=%s&body=%s", to, URLEncoder.encode(subject), URLEncoder.encode(content));
        emailIntent.setData(Uri.parse(emailLine));
        try {
            context.startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // With no app to handle the intent, startActivity throws; a toast is shown instead of
            // letting the exception escape.
            Toast.makeText(context, "No email app found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared across all activities. While it is true, further showErrorDialog calls return at
     * once, so only one dialog is up at a time. Each button and the key listener reset it.
     */
    private static boolean dialogShown = false;

    public static synchronized void showErrorDialog(final Activity context, String tittle, String message, String exit) {
        // A null or finishing Activity cannot host a dialog, so such calls are dropped without
        // setting the flag.
        if (dialogShown || context == null || context.isFinishing()) {
            return;
        }
        dialogShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setTitle(tittle)
            .setMessage(message)
            .setPositiveButton(exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    openStore(context);
                    dialog.dismiss();
                    dialogShown = false;
                    context.finish();
                }
            })
            .setNeutralButton("Support", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String version = "Unknown";
                    try {
                        // If the package lookup fails, the report keeps the value Unknown.
                        version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    String header = String.format("Model:%s,\nDevice:%s,\nSDK: %s\nApp: %s\n", Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE, version);
                    sendSupportEmail(context, "Integrity validation issue", header);
                    dialog.dismiss();
                    dialogShown = false;
                    context.finish();
                }
            })
            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    dialogShown = false;
                    context.finish();
                }
            })
            .setCancelable(false)
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    openStore(context);
                    dialog.dismiss();
                    dialogShown = false;
                    context.finish();
                    return false;
                }
            });
        // The builder is prepared on the calling thread, but the dialog is shown on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    public static void openStore(Activity context) {
        // If the market link cannot be opened, for example because no app handles it, the web link
        // is opened instead.
        try {
            openUrl(context, R.string.param_url_item_market);
        } catch (Throwable ignored) {
            openUrl(context, R.string.param_url_item_web);
        }
    }

    public static synchronized void showIntegrityError(final Activity context) {
        showErrorDialog(context,
            "Error during integrity validation",
            "Possibly application is broken, please download application from legal source or connect to support.",
            "Goto store");
    }

    public static void sendSupportEmail(Context context, String subject, String content) {
        sendEmail(context, "support@app.example", subject, content);
    }
}
