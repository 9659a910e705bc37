/*
 * Builds the ad layer's shared objects from five injected components, and creates each one lazily
 * on first access. Because every property is a lazy delegate, declaration order does not matter.
 * For example, measurementSession reads eventLogger, viewabilityTracker and contextInfo, which are
 * declared after it but built on demand. Reading taskRunner first builds measurementSession, then
 * bidPresenter, along with everything those need. Each lazy uses Kotlin's default synchronized
 * mode, so concurrent first reads still produce a single instance.
 */
package app.network

internal class AdComponentHolder(
    androidComponent: AndroidComponent,
    executorComponent: ExecutorComponent,
    applicationComponent: ApplicationComponent,
    openMeasurementComponent: OpenMeasurementComponent,
    trackerComponent: EventTrackerProvider,
) : AdComponent {

    /**
     * An InstallRequestSender is built from the application's network service, request body
     * builder and endpoint repository, plus the tracker component's event tracker. It is handed to
     * measurementSession as its logger.
     */
    private val eventLogger by lazy {
        InstallRequestSender(
            applicationComponent.networkService,
            applicationComponent.requestBodyBuilder,
            trackerComponent.eventTracker,
            applicationComponent.endpointRepository
        )
    }
    override val measurementSession: MeasurementSession by lazy {
        MeasurementSession(
            context = androidComponent.context,
            appVersion = androidComponent.appVersion,
            deviceInfo = androidComponent.deviceInfo,
            sessionId = applicationComponent.sessionId,
            bundleId = applicationComponent.bundleId,
            osVersion = applicationComponent.osVersion,
            locale = applicationComponent.locale,
            storeUrl = applicationComponent.storeUrl,
            sdkVersion = applicationComponent.sdkVersion,
            measurementContext = lazy { applicationComponent.measurementContext },
            logger = eventLogger,
            viewabilityTracker = viewabilityTracker,
            clock = applicationComponent.clock,
            contextInfo = contextInfo,
            appName = applicationComponent.appName,
            viewabilityConfig = openMeasurementComponent.viewabilityConfig
        )
    }
    /**
     * A RemoteConfigLoader built from the same four dependencies as eventLogger. It is passed to
     * measurementSession as its viewabilityTracker.
     */
    private val viewabilityTracker by lazy {
        RemoteConfigLoader(
            applicationComponent.networkService,
            applicationComponent.requestBodyBuilder,
            trackerComponent.eventTracker,
            applicationComponent.endpointRepository
        )
    }
    /**
     * Reading this property forces measurementSession and bidPresenter into existence if they have
     * not been built yet.
     */
    override val taskRunner: TaskRunner by lazy {
        TaskRunner(
            androidComponent.context,
            executorComponent.executor,
            measurementSession,
            bidPresenter,
            applicationComponent.appName
        )
    }
    private val trackerHelper by lazy {
        TrackerHelper(
            measurementSession,
            applicationComponent.networkService,
            applicationComponent.requestBodyBuilder,
            trackerComponent.eventTracker
        )
    }
    private val contextInfo by lazy {
        ContextInfo(androidComponent.context, androidComponent.deviceInfo)
    }
    /**
     * Public, unlike the other helpers, and shared with taskRunner. It uses the same
     * viewabilityConfig instance as measurementSession.
     */
    val bidPresenter: BidPresenter by lazy {
        BidPresenter(
            androidComponent.context,
            androidComponent.storage,
            applicationComponent.appName,
            applicationComponent.bundleId,
            openMeasurementComponent.viewabilityConfig
        )
    }
}
