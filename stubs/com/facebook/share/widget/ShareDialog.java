package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook share SDK's share dialog. Posting needs the Facebook app or site and
 * an app id, which this build has not, so show posts nothing: it keeps the content it was given
 * (lastContent, for tests) and logs that the share could not be shown.
 */
public class ShareDialog {
    public static volatile ShareContent lastContent;

    public static void show(Activity activity, ShareContent content) {
        lastContent = content;
        Log.w("ShareDialog", "Facebook sharing is not available in this build; nothing was posted");
    }
}
