/*
 * Declares the lifecycle hooks a pluggable extender receives for a BaseActivity, plus a back-press
 * hook returning a boolean and a show request whose outcome arrives later through a
 * ResultCallback.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import com.dratevan.base.activities.BaseActivity;

public interface ActivityExtender {
    void onActivityCreate(final BaseActivity activity);
    void onActivityDestroy(final BaseActivity activity);
    void onActivityResume(final BaseActivity activity);
    void onActivityPause(final BaseActivity activity);
    boolean onBackPressed(final BaseActivity activity);
    void onActivityStart(final BaseActivity activity);
    void onSaveState(final BaseActivity activity, final Bundle outState);
    void onActivityStop(final BaseActivity activity);
    boolean requestShow(final BaseActivity activity, Object rewardHint, ResultCallback callback);
    void onNewIntent(final BaseActivity activity, final Intent intent);
}
