package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Listener which provides download status as a Flow of [DownloadStatus].
 *
 * @param initialStatus The initial [DownloadStatus] of downloading.
 */
internal class MediaStreamListenerFlow(
    initialStatus: DownloadStatus,
) : MediaStreamListener {

    /**
     * Each listener is replaced by whichever collection started last.
     */
    private var startListener: ((File) -> Unit)? = null
    private var progressListener: ((File, DownloadStatus.Progress) -> Unit)? = null
    private var completeListener: ((DownloadStatus.Complete) -> Unit)? = null
    private var errorListener: ((DownloadStatus.Failure) -> Unit)? = null

    /**
     * The current [DownloadStatus] of downloading.
     */
    var status: DownloadStatus = initialStatus
        private set

    /**
     * The [Flow] of [DownloadStatus] of downloading.
     */
    val statusFlow: Flow<DownloadStatus> = callbackFlow {
        // Only runs while the flow is collected, so before any collection nothing is sent;
        // startListener is never invoked in this class, so no zero-progress event is emitted from
        // here.
        startListener = { file ->
            trySend(DownloadStatus.InProgress(file, DownloadStatus.Progress(0, 0)))
        }

        progressListener = { file, progress ->
            trySend(DownloadStatus.InProgress(file, progress))
        }

        completeListener = { status ->
            trySend(status)
        }

        errorListener = { status ->
            trySend(status)
        }

        val ownStartListener = startListener
        // Clearing the listeners when the collector stops drops later events instead of sending to
        // a closed channel; callbacks keep updating status. They are cleared only while still this
        // collection's own, so a later collection keeps its listeners.
        awaitClose {
            if (startListener === ownStartListener) {
                startListener = null
                progressListener = null
                completeListener = null
                errorListener = null
            }
        }
    }

    /**
     * status is written before the listener call, so it holds the latest value even with no
     * collector.
     */
    override fun onProgress(file: File, progress: DownloadStatus.Progress) {
        status = DownloadStatus.InProgress(file, progress)
        progressListener?.invoke(file, progress)
    }

    override fun onFailure(error: DownloadStatus.Failure) {
        status = error
        errorListener?.invoke(error)
    }

    override fun onComplete(status: DownloadStatus.Complete) {
        this.status = status
        completeListener?.invoke(status)
    }
}
