/*
 * Abstract base for the app's screens. It fixes the onCreate order (window setup, storage check,
 * subclass initialize, presenter create, afterCreate) and forwards each lifecycle event to the
 * presenter from getPresenter, skipping it when that returns null. One dialog field is shared by
 * the storage warning and buy dialogs: onPause dismisses a showing dialog and onResume shows it
 * again. The options menu covers cache refresh or purchase, external links, the privacy policy and
 * consent revocation.
 */
package com.dratevan.base.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.dratevan.comicsmaskfree.R;

import java.io.File;

import app.util.BitmapUtil;
import app.util.MetaDataReader;
import app.util.StorageUtils;
import app.util.GcHelper;
import app.util.Logger;

import app.core.ActivityExtender;
import app.core.IntentHandler;

import consent.ConsentHelper;

@SuppressWarnings({ "deprecation", "StaticFieldLeak" })
public abstract class BaseActivity extends ExtendedActivity implements IntentHandler {
	public Dialog dialog;
	protected abstract void initialize(Bundle savedInstanceState);
	public abstract void afterCreate();
	protected abstract ActivityExtender getPresenter();
	protected abstract void refreshCache();

	// Shows a closing dialog when free storage plus the cached image is under 50 MB
	private void showDnsWarning() {
		// out.length() is 0 when the file does not exist, and free stays 0 if StorageUtils throws
		// IllegalArgumentException. Example: 30 MB free plus a 10 MB file gives 40 MB, below the
		// limit, so the dialog appears. Its reference is kept in dialog so it comes back after a
		// pause.
		File out = getFileStreamPath(".dratevan.current.bmp");
		long free = 0;
		try {
			free = StorageUtils.getAvailableBytes(getFilesDir());
		} catch (IllegalArgumentException ignored) {}
		if (free + out.length() < 52428800f) {
			dialog = new AlertDialog.Builder(BaseActivity.this)
					.setMessage(R.string.dns_title)
					.setPositiveButton(R.string.dns_btn_yes_title,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									BaseActivity.this.finish();
								}
							}).show();
		}
	}

	// price is used only as the value of the "exitto"/"buy" event, and the menu path passes -1.
	// The finally block closes the dialog whether the purchase flow throws or not, and any error
	// message is shown as a toast.
	private AlertDialog.Builder buildBuyDialog(final int price) {
		return new AlertDialog.Builder(BaseActivity.this)
				.setMessage(R.string.dbf_title)
				.setPositiveButton(R.string.dbf_btn_yes_title, (dlg, which) -> {
					try {
						trackEventWithValue("exitto", "buy", price);
						goToBuyFeaturedItem(null);
					} catch (Throwable e) {
						showToast(e.getMessage());
					} finally {
						dlg.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onBackPressed() {
		try {
			// The presenter consumes Back by returning true. If it throws, the error is logged and
			// the default Back handling still runs.
			if (getPresenter() != null && getPresenter().onBackPressed(this)) return;
		} catch (Throwable e) {
			Logger.logObjectError(this, e);
		}
		super.onBackPressed();
	}

	public void onClickMenuButton(View v) {
		openOptionsMenu();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {//disable screen rotation
		try {
			super.onCreate(savedInstanceState);
			// requestWindowFeature must run before any content is added, so it comes ahead of
			// initialize. Calling it later makes Android throw.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (getRequestedOrientation() != Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
			GcHelper.collectGarbage();
			showDnsWarning();
			initialize(savedInstanceState);
			if (getPresenter() != null) getPresenter().onActivityCreate(this);
			afterCreate();
		} catch (OutOfMemoryError e) {
			showLongToastRes(R.string.error_not_enough_memory);
			start();
			logError(e, "create");
			System.exit(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		try {
			// Presenter errors are swallowed so the required super.onDestroy still runs, followed
			// by releasing this activity's pooled bitmaps.
			if (getPresenter() != null) getPresenter().onActivityDestroy(this);
		} catch (Throwable ignore) {}
		super.onDestroy();
		BitmapUtil.clearPool(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the cache item returns true here, and the other items fall through to super's
		// result after being handled. When the autoupdate resource is false, the cache item opens
		// the buy dialog with price -1.
		if (id == R.id.menu_cache) {
			if (getResources().getBoolean(R.bool.autoupdate)) {
				refreshCache();
			}
			else {
				showBuyDialog(-1);
			}
			return true;
		}
		else if (id == R.id.menu_facebook) {
			goToFacebook(null);
		}
		else if (id == R.id.menu_market) {
			goToCompanyMarketItem(null);
		}
		else if (id == R.id.menu_privacy) {
			openPrivacyPolicy();
		}
		else if (id == R.id.menu_gdpr_recall) {
			new AlertDialog.Builder(BaseActivity.this)
					.setMessage(R.string.gdpr_recall_text)
					.setPositiveButton(android.R.string.yes, (dialog, which) -> {
						// Consent is revoked using the meta-data value read under
						// "com.dratevan.apdk", and then the activity finishes. On failure the
						// message is shown as a toast and the activity stays open.
						try {
							ConsentHelper.revokeConsent(BaseActivity.this,
									"pub-0000000000000000",
									MetaDataReader.getMetaData(BaseActivity.this, "com.dratevan.apdk"));
							dialog.dismiss();
							BaseActivity.this.finish();
						} catch (Throwable e) {
							showToast(e.getMessage());
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
					.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getPresenter() != null) getPresenter().onActivityPause(this);
		// A showing dialog is dismissed but its reference is kept so onResume shows it again. A
		// dialog already closed by its buttons is dropped here and does not return.
		if (dialog != null) {
			if (dialog.isShowing()) dialog.dismiss();
			else dialog = null;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the fifth item of the inflated menu whenever consent is not required.
		if (!ConsentHelper.isConsentRequired()) menu.getItem(4).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getPresenter() != null) getPresenter().onActivityResume(this);
		// onActivityResume runs on every resume, but onActivityStart is skipped while the
		// inherited launchingExternal flag is true.
		if (!launchingExternal && getPresenter() != null) getPresenter().onActivityStart(this);
		if (dialog != null && !dialog.isShowing()) dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// The presenter adds its state after super has filled outState. Its errors are logged
			// so saving state never throws.
			if (getPresenter() != null) getPresenter().onSaveState(this, outState);
		} catch (Throwable e) {
			Logger.logObjectError(this, e);
		}
	}

	protected void showBuyDialog(int price) {
		dialog = buildBuyDialog(price).show();
	}

	@Override
	public void start() {
		if (getPresenter() != null) getPresenter().onActivityStop(this);
	}

	@Override
	public void handleIntent(Intent intent) {
		// New intents go to the presenter and are ignored when there is none.
		if (getPresenter() != null) getPresenter().onNewIntent(this, intent);
	}
}
