package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.appodeal.ads.utils.Log;

import java.util.Collections;

/**
 * Stand-in for the Appodeal ad SDK's entry point (the real SDK needs its ad networks and servers).
 * No ad is loaded or drawn: initialize always succeeds, show "shows" the requested type at once
 * and reports it to the registered callbacks as an ad would, and the banner is the app's own
 * BannerView made visible or hidden. The app key, the banner view id and the callbacks are kept in
 * plain static fields, as is the type last shown.
 */
public class Appodeal {
    // Ad type bits, as the callers combine them (195 = interstitial | banner view | rewarded).
    private static final int INTERSTITIAL = 3;
    private static final int BANNER_VIEW = 64;
    private static final int REWARDED_VIDEO = 128;

    public static volatile boolean initialized;
    public static String appKey;
    /** The ad type last shown: INTERSTITIAL, BANNER_VIEW or REWARDED_VIDEO; 0 before any show. */
    public static volatile int lastShownType;
    public static int bannerViewId = View.NO_ID;
    public static InterstitialCallbacks interstitialCallbacks;
    public static RewardedVideoCallbacks rewardedVideoCallbacks;

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        Appodeal.appKey = appKey;
        initialized = true;
        if (callback != null) {
            onMain(() -> callback.onInitializationFinished(Collections.<ApdInitializationError>emptyList()));
        }
    }

    /**
     * Shows the banner when the banner bit is set, else an interstitial, else a rewarded video;
     * returns false before initialization or when no known type is asked for.
     */
    public static boolean show(Activity activity, int adTypes) {
        if (!initialized) {
            return false;
        }
        if ((adTypes & BANNER_VIEW) != 0) {
            lastShownType = BANNER_VIEW;
            onMain(() -> setBannerVisibility(activity, View.VISIBLE));
            return true;
        }
        if ((adTypes & INTERSTITIAL) != 0) {
            lastShownType = INTERSTITIAL;
            onMain(() -> {
                final InterstitialCallbacks callbacks = interstitialCallbacks;
                if (callbacks != null) {
                    callbacks.onInterstitialShown();
                    callbacks.onInterstitialClosed();
                }
            });
            return true;
        }
        if ((adTypes & REWARDED_VIDEO) != 0) {
            lastShownType = REWARDED_VIDEO;
            onMain(() -> {
                final RewardedVideoCallbacks callbacks = rewardedVideoCallbacks;
                if (callbacks != null) {
                    callbacks.onRewardedVideoShown();
                    callbacks.onRewardedVideoFinished(0, "");
                    callbacks.onRewardedVideoClosed(true);
                }
            });
            return true;
        }
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
        if ((adTypes & BANNER_VIEW) != 0) {
            onMain(() -> setBannerVisibility(activity, View.GONE));
        }
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setChildDirectedTreatment(Boolean value) {
    }

    public static void setTesting(boolean value) {
    }

    public static void setLogLevel(Log.LogLevel level) {
    }

    private static void setBannerVisibility(Activity activity, int visibility) {
        final View banner = bannerViewId == View.NO_ID ? null : activity.findViewById(bannerViewId);
        if (banner instanceof BannerView) {
            banner.setVisibility(visibility);
        }
    }

    // Ad events and view changes arrive on the main thread, whichever thread asked.
    private static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
