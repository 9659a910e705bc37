package app.network

import org.json.JSONObject

internal class InstallRequestSender(
    private val networkService: NetworkService,
    private val requestBodyBuilder: RequestBodyBuilder,
    private val eventTracker: EventTracker,
    private val endpointRepository: EndpointRepository
) : InstallRequest.RequestListener, EventTracker by eventTracker {
    fun sendInstallRequest() {
        val installUrl = endpointRepository.getUrl(EndpointRepository.Endpoint.INSTALL)

        // Only the host part of the install URL is used as the base; the path is passed separately
        // as the relative URL.
        val baseUrl = EndpointRepository.UrlUtils.getHost(installUrl)
        val relativeUrl = installUrl.path
        val requestBody = requestBodyBuilder.build()

        val installRequest = InstallRequest(baseUrl, relativeUrl, requestBody, RequestPriority.NORMAL, this, eventTracker)
        // Marks the install request to be sent even where normal sending would not happen.
        installRequest.forceSend = true

        networkService.send(installRequest)
    }

    override fun onInstallResponse(request: InstallRequest?, response: JSONObject?) {
        // Install completed, no actions required
    }

    override fun onInstallError(request: InstallRequest?, error: VastErrorContainer.Code?) {
        val errorMessage = error?.message ?: "Install failure"
        val event = ErrorEvent(SdkErrors.EventType.INSTALL_REQUEST_ERROR, errorMessage)
        // The error event gets the user fields and is then recorded; a missing error code falls
        // back to a generic message.
        applyUserFields(event)
        record(event)
    }
}
