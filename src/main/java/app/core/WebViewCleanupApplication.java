/*
 * On application start, deletes the two WebView databases and then applies SystemPatches. Each
 * step has its own try block, so a failure is logged and neither stops the remaining steps nor
 * application startup.
 */
package app.core;

import app.patch.SystemPatches;
import app.util.Logger;

public abstract class WebViewCleanupApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Called first so the parent application's setup is done before the cleanup runs.
        super.onCreate();
        try {
            deleteDatabase("webview.db");
        }
        catch(final Throwable t) {
            Logger.logThrowable("PatchedApplication", t);
        }
        try {
            deleteDatabase("webviewCache.db");
        }
        catch(final Throwable t) {
            Logger.logThrowable("PatchedApplication", t);
        }
        try {
            SystemPatches.apply();
        }
        catch(final Throwable t) {
            Logger.logThrowable("PatchedApplication", t);
        }
    }
}
