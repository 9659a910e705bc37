/*
 * Holds the app credentials and the host Application, and builds the SDK's components on demand.
 * Each component sits behind a lazy value created on first access, and components that need others
 * get them through the public getters. attachApplication must run before config or any component
 * built from it is read, because config calls requireApplication, which throws when no Application
 * is set.
 */
package app.network

import android.app.Application
import android.content.Context

internal class AdSdkConfig {

	var appId: String? = null

	var appSignature: String? = null

	val appIdOrEmpty: String
		get() = appId ?: ""

	val appSignatureOrEmpty: String
		get() = appSignature ?: ""

	/**
	 * True only when both credentials are non-null and non-empty, while the OrEmpty getters turn a
	 * missing value into an empty string.
	 */
	val isConfigured: Boolean
		get() = !appId.isNullOrEmpty() && !appSignature.isNullOrEmpty()

	var application: Application? = null

	private val storageLazy: Lazy<SharedPreferencesStore> = createLazy { SharedPreferencesStore() }

	private val configLazy: Lazy<AndroidComponent> = createLazy {
		ApplicationContextHolder(requireApplication.applicationContext, requireApplication)
	}

	private val cacheLazy: Lazy<ReporterComponent> = createLazy { ReporterComponent(config, eventsPreferences) }

	private val trackerLazy: Lazy<TrackerComponent> = createLazy { TrackerComponent(config, httpClient) }

	private val prefsLazy: Lazy<StorageStore> = createLazy { StorageStore() }

	private val reporterLazy: Lazy<AdComponentHolder> = createLazy {
		AdComponentHolder(
			config = config,
			preferences = preferences,
			httpClient = httpClient,
			trackerApi = tracker,
			events = eventsPreferences
		)
	}

	private val requesterLazy: Lazy<VideoPlayerComponents> = createLazy {
		VideoPlayerComponents(config, preferences, sessionStore, null, eventsPreferences)
	}

	private val loaderLazy: Lazy<LoaderComponent> = createLazy {
		LoaderComponent(config, eventsPreferences)
	}

	/**
	 * Config, httpClient and the session store's privacyApi are passed in their own lazy values
	 * rather than read when the bundle is built.
	 */
	private val bundleLazy: Lazy<SdkServices> = createLazy {
		SdkServices(
			createLazy { config },
			createLazy { httpClient },
			createLazy { sessionStore.privacyApi }
		)
	}

	/**
	 * Logs and throws MissingApplicationException when attachApplication has not stored an
	 * Application.
	 */
	val requireApplication: Application
		get() {
			return application ?: run {
				Logger.log("Missing application. Cannot start Chartboost SDK.")
				throw MissingApplicationException()
			}
		}

	val isApplicationSet: Boolean
		get() {
			return application != null
		}

	val webController: WebControllerComponent
		get() {
			return storageLazy.value
		}

	val eventsPreferences: EventTrackerProvider
		get() {
			return bundleLazy.value
		}

	val config: AndroidComponent
		get() {
			return configLazy.value
		}

	val reporter: AdComponent
		get() {
			return reporterLazy.value
		}

	val httpClient: ApplicationComponent
		get() {
			return requesterLazy.value
		}

	val preferences: ExecutorComponent
		get() {
			return prefsLazy.value
		}

	val sessionStore: SessionStoreComponent
		get() {
			return loaderLazy.value
		}

	val cacheManager: ResultSupplier
		get() {
			return cacheLazy.value
		}

	val tracker: OpenMeasurementComponent
		get() {
			return trackerLazy.value
		}

	public fun attachApplication(context: Context) {
		// Only an application context that is an Application is kept. Otherwise the call logs and
		// returns, and any Application attached earlier stays in place.
		val application: Application? = context.applicationContext as? Application
		if (application == null) {
			Logger.log("Failed to initialize Chartboost SDK. Application is null.")
			return
		}
		this@AdSdkConfig.application = application
	}

	/**
	 * Both values are stored without checks, and isConfigured later reports whether both are
	 * non-empty.
	 */
	fun setCredentials(appId: String, appSignature: String) {
		this@AdSdkConfig.appId = appId
		this@AdSdkConfig.appSignature = appSignature
	}
}
