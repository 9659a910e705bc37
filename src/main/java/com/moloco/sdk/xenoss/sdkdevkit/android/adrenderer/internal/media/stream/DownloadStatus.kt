package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaErrors
import java.io.File

/**
 * Represents the status of a download.
 */
internal sealed class DownloadStatus {

    /**
     * Indicates a download in progress.
     *
     * @property file The file being downloaded.
     * @property progress The download progress.
     */
    data class InProgress(val file: File, val progress: Progress) : DownloadStatus()

    /**
     * Indicates a failed download.
     *
     * @property failure The failure reason for the download.
     */
    data class Failure(val failure: MediaErrors.Download.Reason) : DownloadStatus()

    /**
     * Indicates a successfully completed download.
     *
     * @property file The downloaded file.
     */
    data class Complete(val file: File) : DownloadStatus()

    /**
     * Represents the progress of a download.
     *
     * @property bytesDownloaded The number of bytes downloaded.
     * @property totalBytes The total number of bytes for the download.
     */
    data class Progress(
        val bytesDownloaded: Long,
        val totalBytes: Long,
    )
}
