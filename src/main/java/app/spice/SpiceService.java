/*
 * Owns the gallery's config, image cache, download queue and per-position unlock times for its
 * EditorActivity. start builds the ImageCache and DownloadService, then a SpiceConfigLoader whose
 * result returns through setConfig and is passed on to the cache; stop persists unlocks and tears
 * these down. Drawables are decoded from the cache when the file is present. Otherwise a download
 * is queued and onRequestSuccess moves the file into the cache and redraws the waiting ImageView.
 */
package app.spice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import java.io.File;
import java.io.IOException;

import app.config.ConfigEntry;
import app.config.ConfigSection;
import app.config.SpiceConfig;
import app.download.ActivityBoundTask;
import app.download.DownloadCallback;
import app.download.DownloadInfo;
import app.download.DownloadService;
import app.download.Task;
import app.task.ImportCallback;
import app.util.AesStreamCipher;
import app.util.AppFiles;
import app.util.FileUtils;
import app.util.GcHelper;
import app.util.IoUtils;
import app.util.LongSparseStore;
import app.util.Logger;
import app.util.StringUtils;

public class SpiceService extends ActivityBoundTask<EditorActivity> implements DownloadCallback {

    /**
     * Null until the loader delivers one; until then getItem returns null and getItemCount returns
     * 0.
     */
    private SpiceConfig config;
    private ImageCache imageCache;
    private SpiceConfigLoader configLoader;
    private DownloadService requestManager;

    /**
     * Maps position to unlock time in epoch milliseconds; saved per config name by persist and
     * reloaded by restoreUnlocks.
     */
    private LongSparseStore unlockTimes = new LongSparseStore();
    private Throwable error;

    public SpiceService(EditorActivity activity) {
        super(activity);
    }

    /**
     * Unlock times are saved under the config's name, so with no config nothing can be saved and a
     * non-empty map is only logged; save errors are logged, not thrown.
     */
    private void persist(Context context) {
        final SpiceConfig config = getConfig();
        if (config != null) {
            try {
                LongSparseStore.save(context, config.name, unlockTimes);
            } catch (IOException e) {
                Logger.logObjectError(this, e);
            }
            return;
        }
        if (unlockTimes != null && unlockTimes.size() > 0) {
            logDebug("config was null during stop but allowed items are not!");
        }
    }

    /**
     * Decodes a cached bitmap when available; otherwise queues a download and returns the loading
     * icon, relying on onRequestSuccess to redraw the view.
     */
    private Drawable createDrawable(Context context, View view, int position, boolean forceFull) {
        final ConfigEntry entry = getItem(position);
        final ImageCache cache = imageCache;
        // An out-of-range position, a missing config, or a service not yet started or already
        // stopped shows only the loading icon and queues nothing.
        if (entry == null || cache == null) {
            return ContextCompat.getDrawable(context, R.drawable.loading_icon);
        }
        Bitmap bitmap = cache.loadBitmap(context, entry, forceFull);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        entry.toString();
        final Drawable loading = ContextCompat.getDrawable(context, R.drawable.loading_icon);
        // Not null here, because getItem found the entry through this same section.
        final ConfigSection section = getPrimaryItem();
        // forceFull picks the full remote name, otherwise the full local name, which is then
        // inserted into urlFormat.
        final String originalUrl = forceFull ? entry.fullRemoteName : entry.fullName;
        final String url = String.format(section.urlFormat, originalUrl);
        final DownloadInfo entity = new DownloadInfo(url);
        entity.callback = this;
        // Only ImageViews get an ImageTarget; for other views the download completes without a
        // redraw.
        if (view != null && view instanceof ImageView) {
            final ImageTarget target = new ImageTarget();
            target.position = position;
            target.setImageView((ImageView) view);
            entity.object = target;
        }
        requestManager.enqueue(entity, null);
        return loading;
    }

    /**
     * Queues one download when the entry's cache file is absent and returns result plus one, so
     * queueAll can carry a running count (3 becomes 4). With forceFull the URL is fullName in
     * urlFormat; otherwise it is altId in urlFormat when set, else id in altUrlFormat.
     */
    private int queueIfMissing(Activity activity, DownloadService requestManager, ConfigSection section, ConfigEntry entry, boolean forceFull, int result) {
        CacheItem item = imageCache.getCacheItem(activity, entry, forceFull, false);
        if (!item.cacheFile.exists()) {
            result++;
            final String url;
            if (forceFull) {
                url = String.format(section.urlFormat, entry.fullName);
            } else if (StringUtils.isNotEmpty(entry.altId)) {
                url = String.format(section.urlFormat, entry.altId);
            } else {
                url = String.format(section.altUrlFormat, entry.id);
            }
            final DownloadInfo entity = new DownloadInfo(url);
            entity.callback = this;
            requestManager.enqueue(entity, null);
        }
        return result;
    }

    /**
     * Stored unlocks are loaded only when the in-memory map is null or empty, so unlocks made
     * since start are not overwritten by the saved copy.
     */
    private void restoreUnlocks(EditorActivity activity, SpiceConfig config) {
        if (activity == null) {
            logDebug("activity is null, cannot deserialize");
            return;
        }
        if (config == null) {
            logDebug("config is null, cannot deserialize");
            return;
        }
        final SparseArray unlockTimes = this.unlockTimes;
        if (unlockTimes == null || unlockTimes.size() == 0) {
            this.unlockTimes = LongSparseStore.load(activity, config.name);
            this.unlockTimes.size();
            this.unlockTimes.toString();
        }
    }

    /**
     * Only the first section is used; a config without sections behaves like no config.
     */
    private ConfigSection getPrimaryItem() {
        final SpiceConfig config = this.config;
        if (config == null) {
            return null;
        }
        final ConfigSection[] sections = config.sections;
        if (sections.length < 1) {
            return null;
        }
        return sections[0];
    }

    @Override
    public String getTag() {
        return "SpiceService";
    }

    @Override
    public boolean shouldRetry(Task<DownloadInfo, DownloadInfo> request, DownloadInfo input, Throwable throwable) {
        return true;
    }

    /**
     * Deletes only the temporary decrypted copy made by resolveFile; for non-cacheable items
     * resolvedFile is the cache file itself, so they are skipped.
     */
    public void deleteCachedFile(CacheItem cacheItem) {
        if (cacheItem == null || !cacheItem.cacheable || cacheItem.resolvedFile == null) {
            return;
        }
        FileUtils.deleteQuietly(cacheItem.resolvedFile);
        cacheItem.resolvedFile = null;
    }

    /**
     * Persists first, while config still names the storage. Each field is nulled before its stop
     * call, so a second stop skips it; config is kept.
     */
    public synchronized void stop(Context context, ImportCallback callback) {
        persist(context);
        DownloadService requestManager = this.requestManager;
        if (requestManager != null) {
            this.requestManager = null;
            requestManager.stop(context, callback);
        }
        SpiceConfigLoader configLoader = this.configLoader;
        if (configLoader != null) {
            this.configLoader = null;
            configLoader.clear(context, callback);
        }
        imageCache = null;
        logWarning("stopped");
    }

    /**
     * Blocking lookup of a position's non-forced cache file, downloading it when missing and
     * reporting progress through callback. Cancellation returns null, and interruption propagates.
     */
    public CacheItem fetchCachedImage(Context context, int position, ImportCallback callback) throws InterruptedException {
        if (callback != null && callback.isCancelled()) {
            return null;
        }
        final ConfigEntry entry = getItem(position);
        if (entry == null) {
            return null;
        }
        if (callback != null) {
            callback.setProgress(R.string.wait_search_cached);
        }
        final ConfigSection section = getPrimaryItem();
        CacheItem cacheItem = imageCache.getCacheItem(context, entry, false, false);
        cacheItem.toString();
        final File cacheFile = cacheItem.cacheFile;
        if (cacheFile == null || !cacheFile.exists()) {
            if (callback != null) {
                callback.setProgress(R.string.wait_downloading_image);
            }
            // Matches queueIfMissing: a fallback key (altId) goes through urlFormat and a primary
            // key (id) through altUrlFormat.
            final String url = String.format(cacheItem.isFallback ? section.urlFormat : section.altUrlFormat, cacheItem.key);
            final DownloadInfo entity = new DownloadInfo(url);
            try {
                // network failures are retried until the download succeeds
                while (true) {
                    try {
                        if (callback != null) {
                            callback.setProgress(R.string.wait_downloading_image);
                        }
                        requestManager.download(entity, callback);
                    } catch (Throwable err) {
                        String className = err.getClass().getName();
                        // Only java.net exceptions, such as UnknownHostException, count as
                        // connectivity problems; others leave the loop and are logged below.
                        if (!className.startsWith("java.net")) {
                            throw err;
                        }
                        if (callback != null) {
                            callback.setProgress(R.string.wait_no_network_connection);
                        }
                        // Limits each later download call to one attempt and waits 5 seconds
                        // before retrying.
                        entity.setAttemptsLimit(1);
                        Thread.sleep(5000);
                        continue;
                    }
                    if (callback != null) {
                        callback.setProgress(R.string.wait_caching_image);
                    }
                    File source = new File(entity.file);
                    File dest = AppFiles.getExternalCacheFile(context, entity.hash);
                    FileUtils.moveFile(source, dest);
                    Thread.sleep(100);
                    if (callback != null && callback.isCancelled()) {
                        return null;
                    }
                    cacheItem = imageCache.getCacheItem(context, entry, false, false);
                    String key = cacheItem.key;
                    break;
                }
            } catch (InterruptedException e) {
                throw e;
            } catch (Throwable err) {
                logError(err);
            }
        }
        // Null when the file is still missing, for example after a non-network error was logged.
        final File resultFile = cacheItem.cacheFile;
        if (resultFile != null && resultFile.exists()) {
            return cacheItem;
        }
        return null;
    }

    /**
     * Cacheable items are decrypted once into a temporary file with a cipher built from the config
     * name and the item's checksum, and later calls reuse that file. Non-cacheable items use their
     * cache file directly.
     */
    public void resolveFile(Context context, CacheItem cacheItem) throws IOException, IoUtils.TransformException, InterruptedException {
        if (cacheItem.cacheable) {
            if (cacheItem.resolvedFile == null) {
                AesStreamCipher cipher = new AesStreamCipher(config.name);
                cacheItem.resolvedFile = cipher.decryptToTempFile(context, cacheItem.cacheFile, cacheItem.checksum);
            }
            return;
        }
        cacheItem.resolvedFile = cacheItem.cacheFile;
    }

    /**
     * Positions at or past the entry count, or no config or section, give null; position must not
     * be negative.
     */
    public ConfigEntry getItem(int position) {
        ConfigSection section = getPrimaryItem();
        if (section == null) {
            return null;
        }
        ConfigEntry[] entries = section.entries;
        if (position >= entries.length) {
            return null;
        }
        return entries[position];
    }

    public Throwable getError() {
        return error;
    }

    /**
     * On OutOfMemoryError it asks for garbage collection and retries once; a second
     * OutOfMemoryError reaches the caller.
     */
    public Drawable loadDrawable(Context context, View target, int position) {
        try {
            final boolean unlocked = isUnlocked(position);
            return createDrawable(context, target, position, unlocked);
        } catch (OutOfMemoryError e) {
            GcHelper.collectGarbage();
            final boolean unlocked = isUnlocked(position);
            return createDrawable(context, target, position, unlocked);
        }
    }

    @Override
    public void onRequestSuccess(Task<DownloadInfo, DownloadInfo> request, DownloadInfo input, final DownloadInfo response) throws Throwable {
        String url = response.url;
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        File srcFile = new File(response.file);
        File destFile = AppFiles.getExternalCacheFile(activity, response.hash);
        FileUtils.moveFile(srcFile, destFile);
        Object entity = response.object;
        if (entity == null || !(entity instanceof ImageTarget)) {
            return;
        }

        final ImageTarget target = (ImageTarget) entity;
        final ImageView imageView = target.getImageView();
        if (imageView == null) {
            return;
        }

        // Runs 100 ms later on the UI thread; loadDrawable then decodes the new file, or shows the
        // loading icon and queues again if it still cannot.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = loadDrawable(activity, imageView, target.position);
                imageView.setImageDrawable(drawable);
            }
        }, 100);
    }

    /**
     * Order matters: imageCache and requestManager must exist before configLoader.load, which
     * calls setConfig synchronously and so passes the config to imageCache.
     */
    public synchronized void start(Context context, ImportCallback callback) {
        EditorActivity activity = getActivity();
        try {
            imageCache = new ImageCache(context);
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
        // True only when a config was set before this start, e.g. one kept across stop, which does
        // not clear it.
        if (config != null) {
            restoreUnlocks(activity, config);
        }
        requestManager = new DownloadService(activity);
        requestManager.start(context, callback);
        configLoader = new SpiceConfigLoader(activity);
        configLoader.load(context, callback);
        logWarning("started");
    }

    public SpiceConfig getConfig() {
        return config;
    }

    /**
     * Expired entries are removed on the way. E.g. unlocked at t, the position is still unlocked
     * at t + 3,600,000 ms and expired one millisecond later.
     */
    public boolean isUnlocked(int position) {
        boolean unlocked = false;
        final SparseArray unlockTimes = this.unlockTimes;
        if (unlockTimes != null) {
            final Long time = (Long) unlockTimes.get(position);
            if (time != null) {
                // an unlock lasts one hour
                if (System.currentTimeMillis() <= time + 3600000L) {
                    unlocked = true;
                } else {
                    unlockTimes.remove(position);
                }
            }
        }
        logWithDetails("isUnlocked %d %b", position, unlocked);
        return unlocked;
    }

    /**
     * Queues every missing file, first all non-forced, then all forced, and returns the count;
     * e.g. 3 missing non-forced and 10 missing forced files give 13. Returns 0 before start or
     * after stop.
     */
    public int queueAll() {
        final Activity activity = getActivity();
        final ConfigSection section = getPrimaryItem();
        final DownloadService requestManager = this.requestManager;
        final ImageCache cache = imageCache;
        if (activity == null || section == null || cache == null || requestManager == null) {
            return 0;
        }
        int result = 0;
        for (ConfigEntry entry : section.entries) {
            result = queueIfMissing(activity, requestManager, section, entry, false, result);
        }
        for (ConfigEntry entry : section.entries) {
            result = queueIfMissing(activity, requestManager, section, entry, true, result);
        }
        return result;
    }

    /**
     * Always looks up with forceFull=true, whatever the unlock state; null means not cached yet,
     * and nothing is queued.
     */
    public Bitmap getBitmap(Context context, int position) {
        ConfigEntry entry = getItem(position);
        final ImageCache cache = imageCache;
        if (entry == null || cache == null) {
            return null;
        }
        return cache.loadBitmap(context, entry, true);
    }

    public DownloadService getRequestManager() {
        return requestManager;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * Stores the current time, so unlocking again restarts the hour; it reaches disk only when
     * persist runs from stop or flush.
     */
    public void unlock(int position) {
        logWithValue("unlocked %d", position);
        unlockTimes.put(position, System.currentTimeMillis());
    }

    public int getItemCount() {
        final ConfigSection section = getPrimaryItem();
        if (section == null) {
            return 0;
        }
        return section.entries.length;
    }

    /**
     * A null config keeps the previous error and unlocks; the toolbar and cache are updated only
     * while the activity exists and is not finishing.
     */
    public void setConfig(SpiceConfig config) {
        EditorActivity activity = getRawActivity();
        this.config = config;
        if (config != null) {
            setError(null);
            restoreUnlocks(activity, config);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.refreshBottomToolbar(config);
            imageCache.updateConfig(activity, config);
        }
    }

    public void flush(Context context) {
        logWarning("flush");
        persist(context);
    }
}
