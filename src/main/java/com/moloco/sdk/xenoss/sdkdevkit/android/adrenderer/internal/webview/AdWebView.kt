/*
 * Embeds a caller-owned WebView in Compose: AndroidView builds a FrameLayout that holds it at full
 * size, and a DisposableEffect keyed on the WebView detaches it from its parent on disposal, so
 * the same WebView can be attached again later.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ub296

@Composable
public fun AdWebView(
    webView: WebView,
    modifier: Modifier = Modifier,
    content: ub296?,
): Unit {
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                webView.setBackgroundColor(Color.TRANSPARENT)
                webView.visibility = View.VISIBLE
                // Match-parent params make the WebView fill the FrameLayout, whose size comes from
                // the modifier.
                addView(webView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
        },
        modifier = modifier,
    )

    (if (content != null) {
        content.팡 {}
    } else {

    })

    // A new webView key disposes the old effect first, which detaches the previous view.
    DisposableEffect(key1 = webView) {
        onDispose {
            // Remove from its parent
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
    }
}
