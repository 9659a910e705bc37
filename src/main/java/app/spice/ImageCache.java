/*
 * Resolves config entries to cache files on disk and decodes them into bitmaps, keeping decoded
 * bitmaps in a small in-memory LRU. getCacheItem chooses between a primary key and an alternate
 * key, depending on whether the primary file exists and an alternate is available. For non-forced
 * lookups it also records a checksum derived from the matching source. loadBitmap checks memory
 * under the entry's full and preview names, then decodes the file that getCacheItem chose. Both
 * return null until updateConfig has installed a config.
 */
package app.spice;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.io.File;
import java.io.IOException;

import app.config.ConfigEntry;
import app.config.SpiceConfig;
import app.core.TaggedLogger;
import app.core.TaskConstants;
import app.util.AesStreamCipher;
import app.util.AppFiles;
import app.util.BitmapUtil;
import app.util.FileUtils;
import app.util.StringUtils;

public class ImageCache extends TaggedLogger {

    private LruCache<String, Bitmap> memoryCache;
    private SpiceConfig config;

    public ImageCache(Context context) throws IOException {
        AppFiles.prepareStorage(context);
        // Sizes are counted in KiB against the size of one screen-sized bitmap
        // (TaskConstants.bufferSize bytes), so at most one bitmap is normally kept.
        memoryCache = new LruCache<String, Bitmap>(TaskConstants.bufferSize / 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Pixel bytes in KiB, matching the KiB limit above; e.g. 4000 row bytes × 500 rows
                // = 2,000,000 bytes counts as 1953.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    private File getCacheFile(Context context, String name) {
        return AppFiles.getExternalCacheFile(context, name);
    }

    /**
     * A recycled bitmap is evicted and treated as a miss, so callers are not handed a bitmap that
     * can no longer be drawn.
     */
    private Bitmap getFromMemory(String key) {
        final Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    /**
     * With force, the key is a file name (full when forceAlt, else preview) and redirect picks its
     * remote variant; without force it is altId or id and redirect has no effect. E.g. force with
     * redirect and without forceAlt gives previewRemoteName.
     */
    private String getCacheKey(Context context, ConfigEntry entry, boolean force, boolean redirect, boolean forceAlt) {
        if (force) {
            if (forceAlt) {
                return redirect ? entry.fullRemoteName : entry.fullName;
            }
            return redirect ? entry.previewRemoteName : entry.previewName;
        }
        return forceAlt ? entry.altId : entry.id;
    }

    private void applyConfig(Context context, SpiceConfig config) {
        this.config = config;
    }

    @Override
    public String getTag() {
        return "SpiceCacheHelper";
    }

    public SpiceConfig getConfig() {
        return config;
    }

    public Bitmap loadBitmap(Context context, ConfigEntry entry, boolean forceFull) {
        final SpiceConfig config = getConfig();
        if (config == null) {
            return null;
        }
        Bitmap result = getFromMemory(entry.fullName);
        if (result == null) {
            result = getFromMemory(entry.previewName);
        }
        if (result != null) {
            return result;
        }
        final CacheItem cacheItem = getCacheItem(context, entry, true, forceFull);
        final File cacheFile = cacheItem.cacheFile;
        if (cacheFile.exists()) {
            try {
                result = BitmapUtil.decodeFile(context, cacheItem.cacheFile, null, cacheItem.isFallback, 1);
                // The decoded bitmap is stored only when the key is absent, leaving an existing
                // entry in place.
                if (memoryCache.get(cacheItem.key) == null) {
                    memoryCache.put(cacheItem.key, result);
                }
            } catch (Throwable ex) {
                FileUtils.deleteQuietly(cacheItem.cacheFile);
            }
        }
        return result;
    }

    public CacheItem getCacheItem(Context context, ConfigEntry entry, boolean force, boolean encode) {
        final SpiceConfig config = getConfig();
        if (config == null) {
            return null;
        }
        final CacheItem result = new CacheItem();
        // Forced lookups are not cacheable and get no checksum; resolveFile then uses their cache
        // file as is.
        result.cacheable = !force;
        String key = getCacheKey(context, entry, force, encode, false);
        if (encode && StringUtils.isEmpty(key)) {
            key = getCacheKey(context, entry, force, false, false);
        }
        final File primaryCacheFile = StringUtils.isNotEmpty(key) ? getCacheFile(context, key) : null;
        final boolean hasPrimaryFile = primaryCacheFile != null && primaryCacheFile.exists();
        final boolean noFallbackKey = !force && StringUtils.isEmpty(entry.altId);
        File cacheFile;
        if (!hasPrimaryFile && !noFallbackKey) {
            key = getCacheKey(context, entry, force, encode, true);
            if (encode && StringUtils.isEmpty(key)) {
                key = getCacheKey(context, entry, force, false, true);
            }
            cacheFile = getCacheFile(context, key);
            result.isFallback = true;
            if (result.cacheable) {
                result.checksum = AesStreamCipher.deriveKey(entry.fallbackSource);
            }
        } else {
            // Also taken when there is no primary file and nothing to fall back to, so cacheFile
            // may be null or a file that does not exist.
            cacheFile = primaryCacheFile;
            result.isFallback = false;
            if (result.cacheable) {
                result.checksum = AesStreamCipher.deriveKey(entry.source);
            }
        }
        result.key = key;
        result.cacheFile = cacheFile;
        return result;
    }

    public void updateConfig(Context context, SpiceConfig config) {
        this.config = config;
        applyConfig(context, config);
    }
}
