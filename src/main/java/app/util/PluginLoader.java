package app.util;

import android.content.Context;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the plugin from the zip ResourceInstallTask decrypted and verified. pluginClass stays null
 * until a load succeeds, and ResourceInstallTask treats null as a failed install.
 */
public final class PluginLoader {
    /**
     * The class the plugin zip's code provides; BaseTask calls its d(Context).
     */
    private static final String PLUGIN_CLASS_NAME = "p.Plugin";

    public static volatile Class<?> pluginClass;

    private PluginLoader() {
    }

    /**
     * Loads the plugin class from the verified zip; a failure is logged and leaves pluginClass as
     * it was.
     */
    public static void loadPlugin(Context context) {
        File zipFile = ResourceInstallTask.getZipFile(context);
        File optimizedDir = context.getDir("rescache", Context.MODE_PRIVATE);
        try {
            DexClassLoader loader = new DexClassLoader(zipFile.getAbsolutePath(),
                    optimizedDir.getAbsolutePath(), null, context.getClassLoader());
            pluginClass = loader.loadClass(PLUGIN_CLASS_NAME);
        } catch (Throwable e) {
            Logger.logTaggedError("PluginLoader", e, "load");
        }
    }
}
