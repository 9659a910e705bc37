/*
 * Shows a toast from any thread: directly when called on the main thread, otherwise by posting the
 * same call to the activity's UI thread, because a Toast needs a thread with a Looper.
 */
package app.util;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
   public static void showToast(final Activity activity, final String message, final int duration) {
      GcHelper.collectGarbage();
      if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
         Toast.makeText(activity, message, duration).show();
      } else {
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(activity, message, duration).show();
            }
         });
      }
   }
}
