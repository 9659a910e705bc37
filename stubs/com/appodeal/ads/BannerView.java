package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Appodeal ad SDK's banner view: an empty frame the app adds to its ad container;
 * the stand-in Appodeal shows and hides it by the view id registered with setBannerViewId.
 */
public class BannerView extends FrameLayout {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
