/*
 * Assembles a TrackingRequestBody for event tracking by asking each injected source for its
 * fields: identity, app info, carrier, session summary, user record, privacy, SDK options and
 * device fields. Nothing is cached, so each buildBody call queries every source again.
 */
package app.network

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicReference

/**
 * Assembles the tracking request body from the current SDK state.
 */
internal class EventBodyBuilder(
    private val context: Context,
    private val identity: DeviceIdentity,
    private val reachability: app.network.AppInfo,
    private val sdkConfig: AtomicReference<app.network.SdkConfig>,
    private val sharedPreferences: SharedPreferences,
    private val timeSource: AppRecord,
    private val carrierBuilder: CarrierInfoBuilder,
    private val session: SessionTracker,
    private val privacyApi: PrivacyApi,
    private val mediation: Mediation.MediationInfo?,
    private val deviceBodyFieldsFactory: DeviceBodyFieldsFactory,
) : EventBodySource {

    /**
     * The config is read from the AtomicReference on each call, so a config replaced by another
     * thread shows up in the next body; mediationName is null when no mediation info was given.
     */
    override fun buildBody(): TrackingRequestBody = TrackingRequestBody(
        sdkVersionName = SdkVersionInfo.getVersionName(),
        sdkVersionCode = SdkVersionInfo.getVersionCode(),
        identity = identity.getIdentityFields(),
        app = reachability.appInfoFields(),
        carrier = carrierBuilder.buildCarrier(context),
        session = session.createSummary(),
        user = timeSource.appRecordFields(),
        privacy = privacyApi.getPrivacyFields(),
        options = sdkConfig.get().getSdkOptions(),
        device = deviceBodyFieldsFactory.createFields(),
        mediationName = mediation?.getMediationId()
    )
}
