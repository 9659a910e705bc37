/*
 * Top-level helpers that build ExoPlayer caching, download and playback objects and share them
 * with each other. A database provider from createDatabaseProvider is needed by both
 * createSimpleCache and createDownloadManager. The resulting Cache, together with an HTTP data
 * source factory, goes to createCacheDataSourceFactory for playback and to createDownloadManager
 * for fetching. The data source factory can then be turned into a media source factory.
 * Directories come from the context's cacheDir.
 */
package app.network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.DefaultDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util

import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors

/**
 * PlatformScheduler relies on JobScheduler, which exists only from Lollipop (API 21), so older
 * devices get null. jobId names the scheduled job.
 */
@SuppressLint("MissingPermission")
fun createPlatformScheduler(context: Context, jobId: Int = 1): Scheduler?
    = if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        PlatformScheduler(context, jobId)
    } else {
        null
    }

fun Context.getPrecacheQueueDir(): File = FileCacheLocations(cacheDir).precacheQueueDir

fun DataSource.Factory.createMediaSourceFactory(): MediaSource.Factory = DefaultMediaSourceFactory(this)

/**
 * ExoPlayer lets only one SimpleCache use a directory at a time, so create it once per cacheDir
 * and share it. If no evictor is passed, an LRU evictor is built from cachePolicy.maxBytes and
 * evictorCallback.
 */
fun createSimpleCache(
    fileCaching: CacheFileProvider,
    databaseProvider: DatabaseProvider,
    cachePolicy: CachePolicy,
    evictorCallback: LruCacheEvictor.EvictorCallback,
    evictor: CacheEvictor = LruCacheEvictor(cachePolicy.maxBytes, evictorCallback)
    ): Cache = SimpleCache(
        fileCaching.cacheDir,
        evictor,
        databaseProvider)

fun createDatabaseProvider(context: Context): DatabaseProvider = DefaultDatabaseProvider(DatabaseOptions(context))

/**
 * Replaces the process-wide default cookie handler. ACCEPT_ORIGINAL_SERVER keeps only cookies
 * whose domain matches the server that sent them.
 */
fun installCookieManager() {
    val cookieManager = CookieManager()
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
    CookieHandler.setDefault(cookieManager)
}

/**
 * A null write sink makes the factory read-only. Cache hits are served locally, while misses go to
 * HTTP and the fetched bytes are not stored.
 */
fun createCacheDataSourceFactory(
    cache: Cache,
    httpDataSourceFactory: HttpDataSource.Factory
): CacheDataSource.Factory =
    CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(httpDataSourceFactory)
        .setCacheWriteDataSinkFactory(null)

fun Context.getPrecacheDir(): File = FileCacheLocations(cacheDir).precacheDir

/**
 * Downloads run on a new fixed pool of threadPoolSize threads and are written into the given
 * cache. With the default maxParallelDownloads of 1, they proceed one at a time.
 */
fun createDownloadManager(context: Context,
                          databaseProvider: DatabaseProvider,
                          cache: Cache,
                          httpDataSourceFactory: HttpDataSource.Factory,
                          listener: DownloadManager.Listener,
                          threadPoolSize: Int = 2,
                          maxParallelDownloads: Int = 1): DownloadManager {
    val downloadManager = DownloadManager(
        context,
        databaseProvider,
        cache,
        httpDataSourceFactory,
        Executors.newFixedThreadPool(threadPoolSize)
    )

    downloadManager.maxParallelDownloads = maxParallelDownloads

    downloadManager.addListener(listener)

    return downloadManager
}

/**
 * The minimum buffer is also used for the start and rebuffer thresholds. With the defaults,
 * playback starts or resumes once 500 ms is buffered, and the buffer can grow up to 50 s.
 */
fun createLoadControl(minBufferMs: Int = 500,
                      maxBufferMs: Int = 50000): LoadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(
            minBufferMs,
            maxBufferMs,
            minBufferMs,
            minBufferMs,

        ).build()
