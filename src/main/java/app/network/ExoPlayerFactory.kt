package app.network

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.source.MediaSource

/**
 * This class creates instances of [ExoPlayer]. By default it uses the configuration from
 * [createLoadControl] and a media source factory built on the data source of the given
 * downloadManager.
 *
 * @param context the context
 * @param downloadManager the [DownloadManagerWrapper] that provides downloaded data
 * @param mediaSourceFactory provides the [MediaSource.Factory] for the player
 * @param loadControlFactory provides the [LoadControl] for the player
 *
 */

class ExoPlayerFactory(context: Context,
                       downloadManager: DownloadManagerWrapper = ServiceLocator.instance
                               .getServices().getDownloadManager(),
                       private val mediaSourceFactory: () -> MediaSource.Factory = {
                           createMediaSourceFactory(downloadManager.getDataSourceFactory())
                       },
                       private val loadControlFactory: () -> LoadControl = {
                           createLoadControl()
                       }) {
    // Keeps only the application context so a player created later does not hold an activity
    // alive.
    private val context: Context = context.applicationContext

    // Each call builds a new player and invokes both factories again, so players never share a
    // media source factory or load control instance; the caller owns and must release the returned
    // player.
    fun createPlayer(): ExoPlayer {
        return ExoPlayer.Builder(context).apply {
            setMediaSourceFactory(mediaSourceFactory())
            setLoadControl(loadControlFactory())
        }.build()
    }
}
