/*
 * Reports the current video position to a callback at a fixed interval from a coroutine.
 * startProgressUpdate launches one loop that waits an interval, reports the position and repeats.
 * The loop runs until stopProgressUpdate cancels the job and clears it, after which a new start is
 * possible.
 */
package app.network

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoProgressScheduler(
    private val callback: ProgressCallback? = null,
    private val videoProgress: VideoProgress,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.卭()
) : ProgressScheduler {

    private var progressJob: Job? = null

    override fun startProgressUpdate(progressIntervalMillis: Long) {
        Logger.debug("startProgressUpdate()")
        // A start while a loop is running is ignored, so the first interval stays in effect.
        if (progressJob != null) return
        progressJob = CoroutineScope(coroutineDispatcher).launch {
            // The first report comes one interval after the start. With 500 ms, reports arrive
            // near 500, 1000 and 1500 ms.
            delay(progressIntervalMillis)
            while (true) {
                callback?.onProgress(videoProgress.currentPosition())
                delay(progressIntervalMillis)
            }
        }
    }

    override fun stopProgressUpdate() {
        Logger.debug("stopProgressUpdate()")
        // Cancelling ends the loop at its next delay.
        progressJob?.cancel()
        progressJob = null
    }
}
