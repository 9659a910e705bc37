/*
 * Hosts an HTML ad in a WebView container and can overlay a clickable info icon whose image is
 * downloaded in the background. Construction adds the container and then reports attach and load
 * to the callback. makeInfoIcon sizes and places the icon in density-scaled pixels and adds it at
 * once, hidden. It shows the icon when the download coroutine finishes, and a click opens the
 * clickthrough URL through the impression interface. destroy cancels any pending download before
 * the parent teardown.
 */
package app.network

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.util.getDispatcher
import com.chartboost.sdk.R
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base class for HTML WebViews.
 */
@SuppressLint("ViewConstructor")
internal class HtmlWebViewBase(context: Context,
                               baseUrl: String,
                               html: String,
                               private val infoIcon: InfoIcon,
                               eventTracker: AdEventListener,
                               internal val callback: WebViewCallback,
                               private val impressionInterface: VideoPlayerInterface,
                               private val dispatcher: CoroutineDispatcher = getDispatcher(),
                               cbWebViewFactory: (Context) -> CbWebViewBase = { CbWebView(it) },
                               private val cbImageDownloader: ImageDownloader = ImageDownloader()) :
    HtmlAdView(context,
        html,
        callback,
        baseUrl,
        eventTracker,
        cbWebViewFactory,
        adViewFactory = AdViewFactory(impressionInterface, context)) {

    // Holds the running icon download and is null when none is pending, so destroy only cancels
    // live work.
    private var infoIconJob: Job? = null

    init {
        // The container is added before the callbacks run, so onAttached and onLoaded both see a
        // populated view, and both are called during construction in this order.
        addView(getWebViewContainer())
        callback.onAttached()
        callback.onLoaded()
    }

    fun makeInfoIcon(container: RelativeLayout) {
        val infoIconLayout = RelativeLayout.LayoutParams(
            dpToPx(infoIcon.size.width),
            dpToPx(infoIcon.size.height)).apply {
            when (infoIcon.position) {
                InfoIcon.Position.TOP_LEFT -> {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                InfoIcon.Position.TOP_RIGHT -> {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                InfoIcon.Position.BOTTOM_LEFT -> {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                InfoIcon.Position.BOTTOM_RIGHT -> {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }
            // The horizontal margin applies to the left and right sides and the vertical margin to
            // the top and bottom.
            setMargins(
                dpToPx(infoIcon.margin.horizontal),
                dpToPx(infoIcon.margin.vertical),
                dpToPx(infoIcon.margin.horizontal),
                dpToPx(infoIcon.margin.vertical)
            )
        }
        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.info_icon)
            setOnClickListener { impressionInterface.openLandingPage(UrlSource(infoIcon.clickthroughUrl, false)) }
            // Stays hidden until the download coroutine ends; if the download returns null, the
            // bundled info_icon drawable is what becomes visible.
            visibility = View.GONE
        }
        infoIconJob = CoroutineScope(dispatcher).launch {
            cbImageDownloader.download(infoIcon.imageUrl)?.let {
                imageView.setImageBitmap(it)
            }
            imageView.visibility = View.VISIBLE
        }.apply {
            // Drops the reference once the job completes or is cancelled.
            invokeOnCompletion {
                infoIconJob = null
            }
        }
        container.addView(imageView, infoIconLayout)
        callback.onInfoIconAdded(imageView)
    }

    override fun destroy() {
        infoIconJob?.cancel()
        infoIconJob = null
        super.destroy()
    }

    // Multiplies dp by the screen density and rounds, using 1.0 when there is no context; for
    // example, 20 dp at density 1.5 gives 30 px.
    private fun dpToPx(dp: Double): Int =
        (dp * (context?.resources?.displayMetrics?.density?.toDouble() ?: 1.0)).roundToInt()
}
