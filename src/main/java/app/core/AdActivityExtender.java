/*
 * Connects the Appodeal ad SDK to activity lifecycle events. The constructor registers this object
 * as the SDK's interstitial and rewarded-video listener, and each listener callback only records
 * an analytics event on the most recently resumed activity. onActivityResume must run first: it
 * stores that activity, assigns the banner view id once, inserts the banner view and starts SDK
 * initialization in the background. initAds and onActivityStart then show the banner, and
 * onNewIntent hides it for about a second. requestShow saves a callback that later fires when an
 * interstitial is clicked.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.appodeal.ads.utils.Log;
import com.ironsource.adapters.aps.R;
import com.dratevan.base.Application;
import com.dratevan.base.activities.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AsyncRunner;
import app.util.Logger;
import app.util.MetaDataReader;
import app.util.ViewUtils;

public class AdActivityExtender implements ActivityExtender, InterstitialCallbacks, RewardedVideoCallbacks {
    /**
     * Stays -1 until the first resume generates a view id; the same id goes to both the SDK and
     * every BannerView created afterwards.
     */
    private int bannerId = -1;
    private boolean initialized = false;
    /**
     * Set on the first successful banner show, so later calls to showBanner skip the container
     * lookup and the layout refresh.
     */
    private boolean bannerShown = false;
    private ResultCallback resultCallback;
    private Integer pendingCallbackArg;
    private Timer hideTimer;
    /**
     * Weak, so a destroyed activity can still be collected; trackEvent silently does nothing once
     * it has been cleared.
     */
    private WeakReference<BaseActivity> activityRef;

    public AdActivityExtender(final Context context) {
        Appodeal.setRewardedVideoCallbacks(this);
        Appodeal.setInterstitialCallbacks(this);
        Appodeal.setChildDirectedTreatment(Boolean.TRUE);
        Appodeal.setTesting(false);
        Appodeal.setLogLevel(Log.LogLevel.verbose);
    }

    private void initAds(final BaseActivity activity) {
        if(!initialized) {
            // ad types: interstitial, banner view and rewarded video
            Appodeal.initialize(activity, MetaDataReader.getMetaData(activity, "com.dratevan.apdk"), 195, errors -> {
                Logger.logInfo("AdActivityExtender", "initialized");
                if (errors != null && !errors.isEmpty()) {
                    for (final ApdInitializationError error : errors) {
                        Logger.logThrowable("AdActivityExtender", error);
                    }
                }
            });
            initialized = true;
        }
        // A background initialization can finish after the user has moved to another activity, so
        // the banner is only shown when this activity is still the application's top one.
        if(activity.equals(Application.instance.topActivity)) {
            showBanner(activity);
        }
    }

    private void trackEvent(final String eventName) {
        final BaseActivity activity = activityRef.get();
        if(activity != null) {
            activity.trackEvent("appodeal", eventName);
        }
    }

    private void addBannerView(final BaseActivity activity) {
        final FrameLayout container = activity.findViewById(R.id.ad_container);
        // Adds a banner only when the container is empty, so repeated resumes of the same activity
        // do not stack banners.
        if(container != null && container.getChildCount() == 0) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            final BannerView bannerView = new BannerView(activity, null);
            bannerView.setLayoutParams(params);
            bannerView.setBackgroundColor(Color.TRANSPARENT);
            // Starts hidden and only carries the id registered through setBannerViewId.
            bannerView.setVisibility(View.GONE);
            bannerView.setId(bannerId);
            container.addView(bannerView);
            container.setVisibility(View.VISIBLE);
        }
    }

    private void showBanner(final BaseActivity activity) {
        // Requests made before initialization are dropped. Later calls from onActivityStart or
        // initAds show the banner.
        if(!initialized) {
            return;
        }
        if(bannerShown) {
            Appodeal.show(activity, 64);
        }
        else {
            FrameLayout container = activity.findViewById(R.id.ad_container);
            if(container != null) {
                Appodeal.show(activity, 64);
                bannerShown = true;
                // Re-lays out the container and then its parent 100 ms after the first show. Each
                // step has its own try block, so a failure in the first still lets the second run.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            container.requestLayout();
                        }
                        catch(Throwable e) {
                            Logger.logException("AdActivityExtender", e);
                        }
                        try {
                            ViewParent parent = container.getParent();
                            if (parent != null) {
                                parent.requestLayout();
                            }
                        }
                        catch(Throwable e) {
                            Logger.logException("AdActivityExtender", e);
                        }
                    }
                }, 100L);
            }
        }
    }

    public void onInterstitialClicked() {
        trackEvent("InterstitialClicked");
        // Reads the field once into a local so a concurrent requestShow cannot replace it between
        // the null check and the call. It is invoked with the value saved by requestShow.
        final ResultCallback callback = resultCallback;
        if(callback != null) {
            callback.accept(pendingCallbackArg);
        }
    }

    public void onInterstitialClosed() {
        trackEvent("InterstitialClosed");
    }

    public void onInterstitialExpired() {
        trackEvent("onInterstitialExpired");
    }

    public void onInterstitialFailedToLoad() {
        trackEvent("Interstitial");
    }

    public void onInterstitialLoaded(boolean b) {
        trackEvent("InterstitialLoaded");
    }

    public void onInterstitialShowFailed() {
        trackEvent("onInterstitialShowFailed");
    }

    public void onInterstitialShown() {
        trackEvent("InterstitialShown");
    }

    public void onRewardedVideoClicked() {
        trackEvent("onRewardedVideoClicked");
    }

    public void onRewardedVideoClosed(boolean b) {
        trackEvent("RewardedVideoClosed");
    }

    public void onRewardedVideoExpired() {
        trackEvent("onRewardedVideoExpired");
    }

    public void onRewardedVideoFailedToLoad() {
        trackEvent("RewardedVideoFailedToLoad");
    }

    public void onRewardedVideoFinished(double amount, String name) {
        trackEvent("onRewardedVideoFinished");
    }

    public void onRewardedVideoLoaded(boolean b) {
        trackEvent("onRewardedVideoLoaded");
    }

    public void onRewardedVideoShowFailed() {
        trackEvent("onRewardedVideoShowFailed");
    }

    public void onRewardedVideoShown() {
        trackEvent("RewardedVideoShown");
    }

    @Override
    public void onActivityCreate(final BaseActivity activity) {

    }

    @Override
    public void onActivityDestroy(final BaseActivity activity) {

    }

    @Override
    public void onActivityResume(final BaseActivity activity) {
        // Every resume replaces the reference, so analytics events go to whichever activity
        // resumed last.
        this.activityRef = new WeakReference<>(activity);
        if(bannerId < 0) {
            bannerId = ViewUtils.generateViewId();
            Appodeal.setBannerViewId(bannerId);
        }
        addBannerView(activity);
        if(!initialized) {
            // If several resumes queue initialization before it runs, initAds checks the flag
            // again, so the extra runs only try to show the banner.
            AsyncRunner.runLogged("AdActivityExtender", activityRef.get(), () -> initAds(activityRef.get()));
        }
    }

    @Override
    public void onActivityPause(final BaseActivity activity) {

    }

    @Override
    public boolean onBackPressed(final BaseActivity activity) {
        return false;
    }

    @Override
    public void onActivityStart(final BaseActivity activity) {
        showBanner(activity);
    }

    @Override
    public void onSaveState(final BaseActivity activity, final Bundle outState) {

    }

    @Override
    public void onActivityStop(final BaseActivity activity) {

    }

    @Override
    public boolean requestShow(final BaseActivity activity, final Object rewardHint, final ResultCallback callback) {
        resultCallback = callback;
        // rewardHint must be a non-null Integer, as required by the cast and by the intValue call
        // two lines below.
        pendingCallbackArg = (Integer)rewardHint;
        // interstitial or rewarded video
        Appodeal.show(activity, 131);
        activity.trackEventWithValue("appodeal", "showFor", pendingCallbackArg.intValue());
        return true;
    }

    @Override
    public void onNewIntent(final BaseActivity activity, final Intent intent) {
        // Synchronized with the timer task so a new intent and a firing timer never swap hideTimer
        // at the same time.
        synchronized (this) {
            // Cancelling a pending timer restarts the delay. For example, intents 600 ms apart
            // keep the banner hidden until 1000 ms after the last one.
            if(hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            Appodeal.hide(activity, 64);
            final Timer timer = hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancels its own Timer so that Timer's thread ends after this single run.
                    timer.cancel();
                    synchronized (AdActivityExtender.this) {
                        hideTimer = null;
                        // The activity may have finished during the delay, in which case the
                        // banner stays hidden.
                        if (!activity.isFinishing()) {
                            Appodeal.show(activity, 64);
                        }
                    }
                }
            }, 1000);
        }
    }
}
