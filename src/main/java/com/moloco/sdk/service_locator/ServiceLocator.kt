/*
 * Builds and hands out the SDK's shared services from one global object, split into nested holders
 * that each group related dependencies. Most services sit behind a Kotlin `lazy` with a getter, so
 * nothing is built until it is first read. Reading one service can build a chain across holders:
 * the first read of CoreServices.analytics builds the transport, an event service, the event store
 * and their storage and device dependencies. A few getters (eventService, userTrackerFactory,
 * adRenderer) build a new instance on every read instead of caching one. Every Android-bound
 * service takes its Context from AndroidContextProvider when it is built, so that provider must be
 * ready before any service is first read.
 */
package com.moloco.sdk.service_locator

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ProcessLifecycleOwner
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.internal.CrashHooks
import com.moloco.sdk.internal.SdkHandle
import com.moloco.sdk.internal.SdkImpl
import com.moloco.sdk.internal.ViewLifecycleOwner
import com.moloco.sdk.internal.android_context.AndroidContextProvider
import com.moloco.sdk.internal.error.ErrorHandler
import com.moloco.sdk.internal.error.ErrorReporter
import com.moloco.sdk.internal.error.api.ErrorApi
import com.moloco.sdk.internal.error.crash.CrashConfig
import com.moloco.sdk.internal.error.crash.CrashHandler
import com.moloco.sdk.internal.error.crash.CrashReporter
import com.moloco.sdk.internal.error.crash.filters.CrashFilter
import com.moloco.sdk.internal.http.HttpClient
import com.moloco.sdk.internal.services.ApiClient
import com.moloco.sdk.internal.services.AppInfoReader
import com.moloco.sdk.internal.services.AppLifecycleObserver
import com.moloco.sdk.internal.services.CacheStore
import com.moloco.sdk.internal.services.CacheStoreImpl
import com.moloco.sdk.internal.services.ClientInfo
import com.moloco.sdk.internal.services.ContentCache
import com.moloco.sdk.internal.services.ContentCacheImpl
import com.moloco.sdk.internal.services.DeviceChecks
import com.moloco.sdk.internal.services.DispatcherImpl
import com.moloco.sdk.internal.services.DispatcherProvider
import com.moloco.sdk.internal.services.DisplayMeasurement
import com.moloco.sdk.internal.services.DivViewContext
import com.moloco.sdk.internal.services.EventTracker
import com.moloco.sdk.internal.services.EventTrackerImpl
import com.moloco.sdk.internal.services.LifecycleTracker
import com.moloco.sdk.internal.services.NetworkClient
import com.moloco.sdk.internal.services.PersistenceStore
import com.moloco.sdk.internal.services.PreferenceStore
import com.moloco.sdk.internal.services.PreferenceStoreImpl
import com.moloco.sdk.internal.services.ServiceRegistry
import com.moloco.sdk.internal.services.SessionStore
import com.moloco.sdk.internal.services.SharedPrefsStore
import com.moloco.sdk.internal.services.Storage
import com.moloco.sdk.internal.services.StreamCipher
import com.moloco.sdk.internal.services.analytics.AnalyticsImpl
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.config.ConfigRepository
import com.moloco.sdk.internal.services.config.ConfigService
import com.moloco.sdk.internal.services.events.EventServiceImpl
import com.moloco.sdk.internal.services.events.EventStore
import com.moloco.sdk.internal.services.init.InitConfig
import com.moloco.sdk.internal.services.init.InitConfigImpl
import com.moloco.sdk.internal.services.init.InitRepository
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitTracker
import com.moloco.sdk.internal.services.init.InitTrackerImpl
import com.moloco.sdk.internal.services.proto.ProtoCodec
import com.moloco.sdk.internal.services.proto.ProtoSerializer
import com.moloco.sdk.internal.services.usertracker.UserInfoStore
import com.moloco.sdk.internal.services.usertracker.UserSession
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.internal.services.usertracker.UserTrackerFactory
import com.moloco.sdk.internal.services.usertracker.UserTrackerFactoryImpl
import com.moloco.sdk.internal.services.usertracker.UserTrackerStore
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdRendererFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AppFiles
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.FileUtil
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.MediaSource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.RendererBridge
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.DefaultMediaConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCache
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCacheImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaDiskCache
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaDownloader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaFetcher
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventSink as CoreEventSink
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistenceTransport
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentQueue
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentStore
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportFactory

@SuppressLint("StaticFieldLeak")
object ServiceLocator {
    /**
     * Looked up on every read rather than stored; each lazily built service keeps whichever
     * Context was returned when it was created.
     */
    val context: Context
        get() = AndroidContextProvider.get()

    internal object CoreServices {
        // Kotlin's default `lazy` is synchronized, so concurrent first reads build only one
        // AnalyticsImpl. If the initializer throws, the exception reaches the caller and the next
        // read tries again. The same holds for every `lazy` below.
        private val analyticsLazy = lazy {
            // The eventService passed here is a fresh EventServiceImpl from its getter, so this
            // analytics instance keeps its own event service rather than sharing one with other
            // callers.
            AnalyticsImpl(
                transportQueue = TrackingServices.transport,
                eventService = EventServices.eventService,
                crashReporter = EventServices.eventSink
            )
        }
        val analytics: AnalyticsService
            get() = analyticsLazy.value

        // ProcessLifecycleOwner.get() is called on the first read of lifecycleObserver, which also
        // forces the service registry, and so analytics, to be built first.
        private val lifecycleLazy = lazy {
            LifecycleTracker(
                lifecycle = ProcessLifecycleOwner.get().lifecycle,
                services = CoreServices.services
            )
        }
        val lifecycleObserver: AppLifecycleObserver
            get() = lifecycleLazy.value

        // Building the registry reads analytics, so the first read of services also builds the
        // whole analytics chain.
        private val servicesLazy =
            lazy { ServiceRegistry(analytics = analytics, networkClient = AndroidServices.networkClient) }
        val services: ServiceRegistry
            get() = servicesLazy.value

        // This ErrorApi is separate from the one CrashServices builds; the two holders do not
        // share an error catalog instance.
        private val errorLazy = lazy {
            ErrorHandler(
                configService = ConfigServices.configService,
                errorCatalog = ErrorApi(
                    networkClient = AndroidServices.networkClient,
                    transport = TransportFactory.create()
                )
            )
        }
        val errorReporter: ErrorReporter
            get() = errorLazy.value
    }

    internal object TrackingServices {
        /**
         * One HTTP client is shared by media fetching, media downloading and init configuration,
         * all of which read this property.
         */
        private val httpClientLazy = lazy {
            // storage and client are read as properties, as in the other holders.
            HttpClient.create(storage = DataServices.storage, deviceInfo = DataServices.client)
        }
        val httpClient: ub202.u7a25
            get() = httpClientLazy.value

        /**
         * Reads DataServices.client, so the first read of the event tracker also builds
         * ClientInfo.
         */
        private val eventTrackerLazy = lazy { EventTrackerImpl(context, DataServices.client) }
        val eventTracker: EventTracker
            get() = eventTrackerLazy.value

        private val persistenceLazy = lazy { PersistentStore(context) }
        val transportQueue: PersistentQueue
            get() = persistenceLazy.value

        /**
         * Wraps the same PersistentStore that transportQueue exposes, so the queue and the
         * transport share one store; analytics receives this transport.
         */
        private val transportLazy = lazy { PersistenceTransport.create(transportQueue) }
        val transport: PersistenceTransport
            get() = transportLazy.value
    }

    /**
     * The getters come before the lazy fields they read. That works because nothing reads them
     * while the object initializes, only afterwards.
     */
    internal object MediaServices {
        val mediaConfig: MediaConfig
            get() = mediaConfigLazy.value
        val mediaCache: MediaCache
            get() = mediaCacheLazy.value

        private val mediaConfigLazy = lazy {
            // DefaultMediaConfig.create() is passed as the default to getConfig. Whatever
            // getConfig returns on the first read is kept for the life of the process.
            ConfigServices.configService.getConfig(MediaConfig::class.java, DefaultMediaConfig.create())
        }
        private val mediaCacheLazy = lazy {
            // The fetcher and the downloader share the dispatcher, error reporter and HTTP client,
            // and both use the same mediaConfig instance as the cache.
            val mediaFetcher = MediaFetcher(
                mediaConfig, DataServices.dispatcher, CoreServices.errorReporter, TrackingServices.httpClient
            )
            MediaCacheImpl(
                mediaConfig,
                MediaDownloader(DataServices.dispatcher, CoreServices.errorReporter, TrackingServices.httpClient),
                mediaFetcher,
                MediaDiskCache(context, "com.moloco.sdk.xenoss.sdkdevkit.android.cache")
            )
        }
    }

    /**
     * Mixes cached services with factory functions; each function returns a new instance on every
     * call.
     */
    internal object AndroidServices {
        val persistence: PersistenceStore
            get() = sharedLazy.value
        /**
         * networkClient is backed by httpClientLazy, which builds an AppInfoReader. ErrorApi, the
         * service registry and CrashServices all receive this one instance.
         */
        val networkClient: NetworkClient
            get() = httpClientLazy.value
        /**
         * appInfo is backed by crashLazy and returns a CrashHooks instance.
         */
        val appInfo: ViewLifecycleOwner
            get() = crashLazy.value
        val protoSerializer: ProtoSerializer
            get() = protoLazy.value
        val activityManager: ActivityManager
            get() = activityManagerLazy.value

        fun createRendererBridge(): RendererBridge {
            return FileUtil(appContext = context)
        }

        fun createMediaSource(): MediaSource {
            return AppFiles()
        }

        private val sharedLazy = lazy { SharedPrefsStore(context) }
        private val httpClientLazy = lazy { AppInfoReader() }
        private val crashLazy = lazy { CrashHooks() }
        private val protoLazy = lazy { ProtoCodec() }
        /**
         * The cast is to a non-null type, so a null from getSystemService throws on the first read
         * of activityManager instead of being returned.
         */
        private val activityManagerLazy =
            lazy { context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
    }

    internal object EventServices {
        /**
         * Not cached: each read builds a new EventServiceImpl, though its dependencies are the
         * shared lazy services. A caller that needs one instance must keep the reference it gets,
         * as AnalyticsImpl and getOrCreateSdk do. The SDK version string here also appears in
         * InitConfigImpl.
         */
        val eventService: EventService
            get() = EventServiceImpl(
                storage = DataServices.storage,
                eventTracker = TrackingServices.eventTracker,
                deviceInfo = DataServices.client,
                sessionService = DataServices.network,
                userSession = userSession,
                persistence = AndroidServices.persistence,
                protoCodec = AndroidServices.protoSerializer,
                crashReporter = eventSink,
                sdkVersion = "3.6.1"
            )

        val eventSink: CoreEventSink
            get() = eventLazy.value

        val userTracker: UserTrackerStore
            get() = userTrackerLazy.value

        val userSession: UserSession
            get() = userSessionLazy.value

        /**
         * Also not cached; each read builds a new UserTrackerFactoryImpl, and userSessionLazy
         * takes one of them on its first read.
         */
        val userTrackerFactory: UserTrackerFactory
            get() = UserTrackerFactoryImpl()

        private val eventLazy = lazy { EventStore() }

        /**
         * Build order on the first read of userSession: userTrackerFactory, then userTracker,
         * which in turn opens the preferences store.
         */
        private val userSessionLazy = lazy {
            UserTracker(
                factory = userTrackerFactory,
                userTracker = userTracker
            )
        }

        private val userTrackerLazy = lazy {
            UserInfoStore(
                preferenceStore = PreferencesServices.preferenceStore
            )
        }
    }

    internal object PreferencesServices {
        val preferenceStore: PreferenceStore
            get() = preferencesLazy.value

        private val preferencesLazy = lazy {
            // MODE_PRIVATE limits the file to this app. The file name is fixed, so renaming it
            // would start from an empty store and leave earlier values behind in the old file.
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("moloco_sdk_preferences", Context.MODE_PRIVATE)
            PreferenceStoreImpl(preferences = sharedPreferences)
        }
    }

    /**
     * Every service here is built from the Context alone, so reading one never triggers another
     * holder.
     */
    internal object DataServices {
        val storage: Storage
            get() = storageLazy.value
        val cache: ContentCache
            get() = cacheLazy.value
        /**
         * cacheStore is backed by the field named preferencesLazy, which builds a CacheStoreImpl.
         */
        val cacheStore: CacheStore
            get() = preferencesLazy.value
        val network: ApiClient
            get() = networkLazy.value
        val client: DeviceChecks
            get() = clientLazy.value
        val session: DisplayMeasurement
            get() = sessionLazy.value
        val dispatcher: DispatcherProvider
            get() = dispatcherLazy.value

        private val storageLazy = lazy { StreamCipher(context) }
        private val cacheLazy = lazy { ContentCacheImpl(context) }
        private val preferencesLazy = lazy { CacheStoreImpl(context) }
        private val dispatcherLazy = lazy { DispatcherImpl(context) }
        private val networkLazy = lazy { DivViewContext(context) }
        private val clientLazy = lazy { ClientInfo(context) }
        private val sessionLazy = lazy { SessionStore(context) }
    }

    internal object ConfigServices {
        val configService: ConfigService
            get() = configLazy.value

        /**
         * ConfigRepository takes no dependencies, so reading configService never builds anything
         * in other holders.
         */
        private val configLazy = lazy { ConfigRepository() }
    }

    internal object InitServices {
        val initService: InitService
            get() = initLazy.value

        val initTracker: InitTracker
            get() = trackerLazy.value

        val initConfig: InitConfig
            get() = configLazy.value

        // Created once from the first init response, then reused
        fun getOrCreateSdk(initResponse: SDKInitResponse): SdkHandle {
            // Double-checked locking on the InitServices object. The outer check skips the lock
            // once cachedSdk is set. The inner check stops a thread that waited on the lock from
            // building a second SdkImpl. Once the value is set, later calls return the first
            // SdkImpl and ignore their own initResponse.
            return cachedSdk ?: synchronized(this) {
                cachedSdk ?: SdkImpl(
                    config = initResponse,
                    events = EventServices.eventService
                ).also { cachedSdk = it }
            }
        }

        @Volatile
        private var cachedSdk: SdkHandle? = null
        private val trackerLazy = lazy {
            // Init metrics go through their own transport from TransportFactory.create().
            InitTrackerImpl("https://sdkopmetrics-us.adserver.example/v1/tracking/init", TransportFactory.create())
        }
        private val configLazy = lazy {
            // A timeoutMs of 3000L gives the init request 3 seconds. Building this config reads
            // ClientInfo, the storage, the user session chain and the shared HTTP client.
            InitConfigImpl(
                deviceInfo = DataServices.client,
                storage = DataServices.storage,
                userSession = EventServices.userSession,
                currentSdk = "3.6.1",
                baseUrl = "https://sdkapi.adserver.example/v2/init",
                timeoutMs = 3000L,
                httpClient = TrackingServices.httpClient
            )
        }
        /**
         * Reading initService builds initConfig first, and with it every dependency that config
         * takes.
         */
        private val initLazy = lazy { InitRepository(initConfig) }
    }

    internal object AdRendererProvider {
        /**
         * Not cached: each read builds a new renderer through AdRendererFactory, while the media
         * cache and error reporter passed in are the shared lazy instances.
         */
        val adRenderer: AdRenderer
            get() = AdRendererFactory.create(
                mediaCache = MediaServices.mediaCache,
                errorReporter = CoreServices.errorReporter,
            )

    }

    internal object CrashServices {
        val crashReporter: CrashReporter
            get() = crashLazy.value

        private val crashLazy = lazy {
            // The crash handler uses a single CrashFilter and its own ErrorApi, built from the
            // shared network client.
            CrashHandler(
                config = CrashConfig(
                    filters = listOf(CrashFilter()),
                    errorCatalog = ErrorApi(
                        networkClient = AndroidServices.networkClient,
                        transport = TransportFactory.create()
                    ),
                )
            )
        }
    }
}
