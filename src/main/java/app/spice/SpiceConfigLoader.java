/*
 * Loads the config for the SpiceService of the activity this task is bound to and hands the
 * outcome to that service: setConfig on success, setError otherwise. The service is found only
 * when the activity implements SpiceHost; with no activity or no service, load does nothing. Saved
 * preferences are read from the "spice" file under the "config" key.
 */
package app.spice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dratevan.base.activities.BaseActivity;

import app.config.SpiceConfig;
import app.download.ActivityBoundTask;
import app.host.SpiceHost;
import app.task.ImportCallback;

public class SpiceConfigLoader extends ActivityBoundTask<BaseActivity> {

    private SpiceConfig config;

    public SpiceConfigLoader(BaseActivity activity) {
        super(activity);
    }

    @Override
    public String getTag() {
        return "SpiceConfigLoader";
    }

    public void load(Context context, ImportCallback callback) {
        getSavedConfig();
        BaseActivity activity = getActivity();
        final SpiceService service = getService();
        // Checked before parsing, so nothing is decoded when there is no service to receive it.
        if (activity == null || service == null) {
            return;
        }
        SpiceConfig config = SpiceConfigDeserializer.loadConfig(activity);
        if (config != null) {
            service.setConfig(config);
            return;
        }
        service.setError(new RuntimeException("Config was not loaded"));
    }

    public String getSavedConfig() {
        final Context context = getActivity();
        if (context == null) {
            return null;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("spice", 0);
        if (sharedPreferences == null) {
            return null;
        }
        final String result = sharedPreferences.getString("config", null);
        return result;
    }

    SpiceService getService() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof SpiceHost) {
            SpiceService service = ((SpiceHost) activity).getAdManager();
            return service;
        }
        return null;
    }

    /**
     * Drops only this loader's field; the service keeps the config it was given.
     */
    public void clear(Context context, ImportCallback callback) {
        config = null;
    }
}
