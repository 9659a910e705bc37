/*
 * Mutable result of one cache lookup, filled by ImageCache.getCacheItem and later by
 * SpiceService.resolveFile.
 */
package app.spice;

import java.io.File;

public class CacheItem {

    public byte[] checksum;
    public boolean isFallback;
    public String key;
    public File cacheFile;
    public File resolvedFile;
    public boolean cacheable;
}
