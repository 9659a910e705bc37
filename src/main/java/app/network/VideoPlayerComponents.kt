/*
 * Builds and caches the video player's services on first use, with each one held in a Kotlin
 * `lazy` holder. Each getter reads its holder, so the first call builds that service and, through
 * it, any services it asks for. Every later call returns that same instance. The shared SDK config
 * sits in one `AtomicReference`, and many services receive that reference. The player type is read
 * from the config once and then decides which player factory and which video repository are handed
 * out.
 */
package app.network

import android.content.Context
import android.view.SurfaceView
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Holds the player-related services.
 *
 * Each service is a `lazy` property that pulls its dependencies from
 * `this` / [androidComponent] / [executorComponent] / [privacyComponent]
 * / [trackerComponent] and is read through a matching getter.
 *
 * [sdkConfigFactory] builds the SDK config from the [androidComponent].
 * */
class VideoPlayerComponents(
    androidComponent: AndroidComponent,
    executorComponent: ExecutorComponent,
    privacyComponent: PrivacyComponent,
    sdkConfigFactory: (AndroidComponent) -> SdkConfig = getConfigReader(),
    trackerComponent: EventTrackerProvider,
) : ApplicationComponent {

    private val privacyConfig = lazy { privacyComponent.getPrivacyApi() }
    override fun getPrivacyConfig(): PrivacyApi = privacyConfig.value

    /**
     * The `AtomicReference` is built once and the same reference goes to `PlayerOptions`,
     * `EventBodyBuilder`, `AssetDownloader` and `SessionState`, so a later `set()` on it is seen
     * by all of them through `get()`.
     */
    private val sdkConfigRef = lazy {
        AtomicReference(sdkConfigFactory(androidComponent))
    }
    override fun getSdkConfigRef(): AtomicReference<SdkConfig> = sdkConfigRef.value

    /**
     * Receives the config object held by the reference when this is first read, not the reference
     * itself, so a config set later does not reach the endpoints.
     */
    private val sdkEnvironment = lazy {
        EndpointRepository.SdkEndpoints(sdkConfigRef.value.get())
    }
    override fun getSdkEnvironment(): EndpointRepository.EndpointType = sdkEnvironment.value

    private val codecInfo = lazy {
        CodecSettings()
    }

    override fun getCodecSettings(): DownloadManagerWrapper = codecInfo.value

    private val surfaceTracker = lazy {
        DeviceBodyFieldsFactory(
            androidComponent.context,
            androidComponent.getBuildInfo(),
            androidComponent.getSystemInfo(),
        )
    }
    override fun getSurfaceTracker(): DeviceBodyFieldsFactory = surfaceTracker.value

    /**
     * The first call builds the decoder selector, network monitor, media cache, player info,
     * telemetry and surface tracker if they do not exist yet. It passes no playback position
     * provider.
     */
    private val playerController = lazy {
        EventBodyBuilder(
            androidComponent.context,
            getDecoderSelector(),
            getNetworkMonitor(),
            getSdkConfigRef(),
            androidComponent.getPreferences(),
            getMediaCache(),
            getMediaPlayerInfo(),
            getTelemetry(),
            privacyComponent.getPrivacyApi(),
            playbackPositionProvider = null,
            factory = getSurfaceTracker(),
        )
    }
    override fun getPlayerController(): EventBodyBuilder = playerController.value

    /**
     * Building this also builds `PlayerOptions` and the `NetworkService` playback engine. I/O work
     * goes to the executor's I/O dispatcher.
     */
    private val exoPlayerFactory = lazy {
        AssetDownloader(
            executorComponent.getIoDispatcher(),
            getPlayerOptions(),
            getPlaybackEngine(),
            getNetworkMonitor(),
            getSdkConfigRef(),
            getMediaCache(),
            trackerComponent.getEventTracker(),
        )
    }

    override fun getRendererCore(): AssetDownloader = exoPlayerFactory.value

    /**
     * Pulls in the renderer core, player controller and endpoints, so the first call can build
     * most of the object graph at once.
     */
    private val sessionState = lazy {
        SessionState(
            getRendererCore(),
            getPlayerOptions(),
            getPlaybackEngine(),
            getPlayerController(),
            getSdkConfigRef(),
            trackerComponent.getEventTracker(),
            getSdkEnvironment(),
        )
    }
    override fun getSessionState(): SessionState = sessionState.value

    /**
     * Gets both the I/O and the main dispatcher. Its second argument comes from
     * `getVideoPlayerType()`, which returns the cached `SessionFactory`.
     */
    private val exoPlaybackEngine = lazy {
        NetworkService(
            executorComponent.getIoDispatcher(),
            getVideoPlayerType(),
            getNetworkMonitor(),
            getMediaCache(),
            androidComponent.getConnectivity(),
            executorComponent.getMainDispatcher(),
            trackerComponent.getEventTracker(),
        )
    }

    override fun getPlaybackEngine(): NetworkService = exoPlaybackEngine.value

    private val decoderSelector = lazy {
        DeviceIdentity(
            androidComponent.context,
            androidComponent.getDeviceInfo(),
            getDeviceSpecs(),
            androidComponent.getDeviceId(),
        )
    }

    override fun getDecoderSelector(): DeviceIdentity = decoderSelector.value

    private val playerOptions = lazy {
        PlayerOptions(
            androidComponent.context,
            getSdkConfigRef(),
        )
    }

    override fun getPlayerOptions(): PlayerOptions = playerOptions.value

    /**
     * Reads the cache limits, retries, timeouts and priority from a fresh `PlayerSettings`, then
     * passes them to `CachePolicy` together with the shared network monitor.
     */
    private val playbackConfig = lazy {
        PlayerSettings().let {
            CachePolicy(
                it.getCacheSizeBytes(),
                it.getMaxRetries(),
                it.getTimeoutMs(),
                it.getExpiryMs(),
                it.getStaleMs(),
                it.getRefreshMs(),
                it.getPriority(),
                getNetworkMonitor(),
            )
        }
    }

    override fun getPlaybackConfig(): CachePolicy = playbackConfig.value

    private val mediaCache = lazy {
        AppRecord()
    }

    override fun getMediaCache(): AppRecord = mediaCache.value

    private val mediaPlayerInfo = lazy {
        CarrierInfoBuilder()
    }

    override fun getMediaPlayerInfo(): CarrierInfoBuilder = mediaPlayerInfo.value

    private val telemetry = lazy {
        SessionTracker(
            androidComponent.getPreferences(),
        )
    }

    override fun getTelemetry(): SessionTracker = telemetry.value

    private val networkMonitor = lazy {
        AppInfo(
            androidComponent.context,
        )
    }

    override fun getNetworkMonitor(): AppInfo = networkMonitor.value

    private val trackSelector = lazy {
        BufferPool()
    }

    // Falls back to ExoPlayer when the config sets no player type.
    private val videoPlayerType = lazy {
        // The type is read only on first access and then cached, so changing the config afterwards
        // never switches the player factory or the repository. A null config or null player
        // settings gives `EXO_PLAYER`.
        val type = getSdkConfigRef().get()?.getPlayerSettings()?.getPlayerType()
            ?: PlayerSettings.PlayerType.EXO_PLAYER
        Logger.log("Video player type: $type")
        type
    }

    /**
     * Reading another `lazy` holder that is declared further down is fine, because the constructor
     * only creates the holders, and no getter runs until someone calls it.
     */
    private fun getVideoPlayerType(): SessionFactory = sessionFactory.value

    private val sessionFactory = lazy {
        SessionFactory()
    }

    /**
     * Returns one of two cached lambdas. Each call to the returned lambda creates a new adapter.
     */
    override fun getPlayerFactory(): (Context, SurfaceView, VideoSurface?, UiPoster, PlayerOptions) -> VideoPlayer {
        return when (getPlayerType()) {
            PlayerSettings.PlayerType.MEDIA_PLAYER -> getMediaPlayerFactory()
            PlayerSettings.PlayerType.EXO_PLAYER -> getExoPlayerFactory()
        }
    }

    private fun getExoPlayerFactory(): (Context, SurfaceView, VideoSurface?, UiPoster, PlayerOptions) -> VideoPlayer = exoSurfaceFactory.value

    /**
     * The lambda builds a new `VideoProgressScheduler` from the poster surface and the progress
     * kind each time it is called.
     */
    private val sessionBuilder = lazy {
        {
                posterView: VideoSurface?,
                progress: VideoProgress.Kind,
                core: UiPoster,
            ->
            VideoProgressScheduler(
                posterView,
                progress,
            )
        }
    }

    /**
     * The caller supplies the dispatcher and the default options on every call, so each
     * `PlaybackSurface` can run on a different dispatcher.
     */
    private val surfaceSource = lazy {
        { asset: VideoAsset, layout: PlaybackSurface.Layout, ioDispatcher: CoroutineDispatcher, defaultOptions: PlayerOptions? ->
            PlaybackSurface(
                asset,
                layout,
                defaultPlayerOptions = defaultOptions,
                dispatcher = ioDispatcher,
            )
        }
    }

    private fun getSurfaceSource(): (VideoAsset, PlaybackSurface.Layout, CoroutineDispatcher, PlayerOptions?) -> PlaybackSurface = surfaceSource.value

    private fun getSessionBuilder(): (VideoSurface?, VideoProgress.Kind, UiPoster) -> VideoProgress = sessionBuilder.value

    /**
     * Wraps the same `CodecSettings` instance that `getCodecSettings()` and `ExoVideoRepository`
     * use.
     */
    private val displayInfo = lazy {
        CodecInfo(
            getCodecSettings(),
        )
    }

    fun getCodecInfo(): CodecInfo = displayInfo.value

    private val displayInfoProvider = lazy {
        DisplayInfo(
            androidComponent.context,
        )
    }

    private fun getDisplayInfo(): DisplayInfo = displayInfoProvider.value

    private val metadataFetcher = lazy {
        TrackSelector(
            androidComponent.context,
            androidComponent.getSettings(),
        )
    }

    private fun getTrackSelector(): TrackSelector = metadataFetcher.value

    /**
     * Combines the display info and the track selector. `DeviceIdentity` uses the result through
     * `getDeviceSpecs()`.
     */
    private val deviceSpecs = lazy {
        DeviceSpecs(
            getDisplayInfo(),
            getTrackSelector(),
        )
    }

    private fun getDeviceSpecs(): DeviceSpecs = deviceSpecs.value

    /**
     * Each adapter receives the shared progress and surface-source factories and the caller's
     * `PlayerOptions`, so it builds its progress scheduler and playback surfaces itself when it
     * needs them.
     */
    private val surfaceFactory = lazy {
        { cxt: Context, s: SurfaceView, videoSurface: VideoSurface?, h: UiPoster, fc: PlayerOptions ->
            MediaPlayerAdapter(
                surfaceView = s,
                videoSurface = videoSurface,
                uiPoster = h,
                progressFactory = getSessionBuilder(),
                surfaceSourceFactory = getSurfaceSource(),
                factory = fc,
            )
        }
    }

    private fun getMediaPlayerFactory(): (Context, SurfaceView, VideoSurface?, UiPoster, PlayerOptions) -> VideoPlayer = surfaceFactory.value

    /**
     * Unlike the media-player lambda, this one passes the context and the shared `CodecInfo` to
     * the adapter.
     */
    private val exoSurfaceFactory = lazy {
        { cxt: Context, s: SurfaceView, videoSurface: VideoSurface?, h: UiPoster, _: PlayerOptions ->
            ExoPlayerAdapter(
                cxt,
                codecInfo = getCodecInfo(),
                surfaceView = s,
                videoSurface = videoSurface,
                uiPoster = h,
                progressFactory = getSessionBuilder(),
            )
        }
    }

    private val playbackState = lazy {
        DeviceCapabilities(
            androidComponent.context.packageManager,
        )
    }

    override fun getPlaybackState(): DeviceCapabilities = playbackState.value

    /**
     * The media-player repository needs the playback engine, the cache policy, the buffer pool and
     * the I/O dispatcher. Building it can therefore create the whole network stack.
     */
    private val mediaRepository = lazy {
        MediaVideoRepository(
            getPlaybackEngine(),
            getPlaybackConfig(),
            getNetworkMonitor(),
            getPlayerOptions(),
            getBufferPool(),
            executorComponent.getIoDispatcher(),
        )
    }

    private fun getMediaRepository(): VideoRepository = mediaRepository.value

    private val exoRepository = lazy {
        ExoVideoRepository(
            getPlaybackConfig(),
            getCodecSettings(),
        )
    }

    private fun getExoRepository(): VideoRepository = exoRepository.value

    /**
     * Only the repository for the selected type is built. For `EXO_PLAYER`, for example, the
     * `MediaVideoRepository` holder is never read.
     */
    override fun getVideoRepository(): VideoRepository {
        val repository = when (getPlayerType()) {
            PlayerSettings.PlayerType.MEDIA_PLAYER -> getMediaRepository()
            PlayerSettings.PlayerType.EXO_PLAYER -> getExoRepository()
        }
        Logger.log("Video repository: $repository")
        return repository
    }

    /**
     * Both `getPlayerFactory()` and `getVideoRepository()` go through this, so the two always
     * agree on the player type.
     */
    private fun getPlayerType(): PlayerSettings.PlayerType = videoPlayerType.value

    /**
     * `BufferPool` is stored in the holder named `trackSelector`. `MediaVideoRepository` gets the
     * same instance.
     */
    fun getBufferPool(): BufferPool = trackSelector.value
}
