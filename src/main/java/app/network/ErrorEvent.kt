/*
 * AdEvent subclass that always sets kind ERROR and priority HIGH; create builds one from only a
 * name and message.
 */
package app.network

internal open class ErrorEvent(
	name: SdkErrors,
	message: String,
	adType: String = "",
	location: String = "",
	mediation: Mediation.MediationInfo? = null,
) : AdEvent(
	name = name,
	message = message,
	adType = adType,
	location = location,
	mediation = mediation,
	kind = AdEvent.Kind.ERROR,
	priority = AdEvent.Priority.HIGH,
) {

	internal companion object {
		@JvmStatic
		fun create(
			name: SdkErrors,
			message: String,
		) = ErrorEvent(
			name = name,
			message = message
		)
	}
}
