/*
 * Base activity that keeps at most one tracked BackgroundTask, opens external links and shows
 * toasts. runTask does not start a task, because callers pass one that execute has already
 * started; it cancels the previous task under taskLock and records the new one. cancelRunningTask
 * interrupts and forgets that task. launchingExternal is set before a URL or the privacy policy is
 * opened and cleared again in onPause.
 */
package com.dratevan.base.activities;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dratevan.comicsmaskfree.R;

import app.task.BackgroundTask;
import app.core.Startable;
import app.util.GcHelper;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UrlOpener;

public abstract class ExtendedActivity extends PatchedActivity implements Startable {

    /**
     * Guarded by taskLock; null when no task is tracked.
     */
    private BackgroundTask<?, ?, ?> runningTask;
    public boolean launchingExternal;
    private final Object taskLock = new Object();

    public void doNothing(View clickSource) {
    }

    /**
     * Does nothing when param_featured_item is empty. If opening the market URL throws
     * ActivityNotFoundException, the web URL is tried instead.
     */
    public void goToBuyFeaturedItem(View clickSource) {
        String featuredItem = getResources().getString(R.string.param_featured_item);
        if (StringUtils.hasText(featuredItem)) {
            String url = getString(R.string.param_url_item_market, featuredItem);
            try {
                openUrl(url);
            } catch (ActivityNotFoundException e) {
                openUrl(getString(R.string.param_url_item_web, featuredItem));
            }
        }
    }

    public void goToCompanyMarketItem(View clickSource) {
        trackEvent("exitto", "company-listing");
        String url = getString(R.string.param_url_company_market, getPackageName());
        try {
            openUrl(url);
        } catch (ActivityNotFoundException e) {
            openUrl(getString(R.string.param_url_company_web, getPackageName()));
        }
    }

    /**
     * Here a missing handler is only logged; there is no web fallback.
     */
    public void goToFacebook(View clickSource) {
        String url = getResources().getString(R.string.param_url_facebook);
        if (StringUtils.hasText(url)) {
            trackEvent("exitto", "facebook");
            try {
                openUrl(url);
            } catch (ActivityNotFoundException e) {
                logError(e, "goToFacebook");
            }
        }
    }

    /**
     * Collects garbage before creating. On OutOfMemoryError it shows a toast, runs start(), logs,
     * and ends the process with System.exit(0).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GcHelper.collectGarbage();
        try {
            super.onCreate(savedInstanceState);
        } catch (OutOfMemoryError e) {
            showToastRes(R.string.error_not_enough_memory);
            start();
            Logger.logTaggedError("ExtendedActivity", e, "create");
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        launchingExternal = false;
	}
	
	/**
	 * Any Throwable from the parent onResume is logged and swallowed, so resuming never fails.
	 */
	@Override
	protected void onResume() {
        try {
			super.onResume();
		}
		catch(Throwable e){
			Logger.logException("ExtendedActivity", e);
		}
	}

	/**
	 * The reference is cleared even when the task was already cancelled, and a failure while
	 * cancelling is only logged.
	 */
	protected void cancelRunningTask() {
		synchronized (taskLock) {
			if (runningTask != null) {
				if (! runningTask.isCancelled()) {
					try {
						runningTask.cancel(true);
					}
					catch(Throwable e){
                        Logger.logTaggedError("ExtendedActivity", e, "interrupting task...");
					}
				}
				runningTask = null;
			}
		}
	}

	public void showToast(final String message) {
		makeToast(message, Toast.LENGTH_SHORT);
	}

	public void openPrivacyPolicy(){
        trackEvent("exitto", "privacy");
        launchingExternal = true;
		UrlOpener.openPrivacyPolicy(this);
	}
	
	public void showToastRes(int resId){
		makeToast(getString(resId), Toast.LENGTH_SHORT);
	}

	public void openUrl(final String url) {
        launchingExternal = true;
        UrlOpener.openUrl(this, url);
    }

	/**
	 * Every toast helper goes through this method, so a subclass can override it to change how all
	 * toasts are shown.
	 */
	protected void makeToast(String message, int duration){
		ToastUtils.showToast(this, message, duration);
	}

    public void showLongToast(final String message) {
        makeToast(message, Toast.LENGTH_LONG);
	}

	public void showLongToastRes(int resId) {
		makeToast(getString(resId), Toast.LENGTH_LONG);
	}

    /**
     * cancelRunningTask takes taskLock again while it is already held, which Java monitors allow,
     * so the cancel and the replacement happen as one step.
     */
    protected <Params, Progress, Result> void runTask(BackgroundTask<Params, Progress, Result> task){
        synchronized (taskLock) {
            cancelRunningTask();
            runningTask = task;
        }
    }
}
