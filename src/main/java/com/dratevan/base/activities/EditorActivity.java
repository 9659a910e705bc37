/*
 * Hosts the photo editor screen. initialize loads the ProjectModel, binds the two toolbars and the
 * ImageEditorView, and starts the SpiceService; toolbar clicks mostly change model.mode through
 * setMode, which then calls refreshViews. selectSpice either adds a spice with a background task
 * or first goes through the SpiceService unlock. A spice id picked before that service exists is
 * kept in pendingPermissionCode, saved across recreation, and replayed by initAds. Tasks pass
 * through runTask, which tracks one task at a time, and their failures arrive in onTaskError;
 * onPause saves the model and a PNG of the spice image to app-private files.
 */
package com.dratevan.base.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.dratevan.base.controls.EditorBottomToolbar;
import com.dratevan.base.controls.EditorToolbar;
import com.dratevan.base.controls.ImageEditorView;
import com.dratevan.comicsmaskfree.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import app.editor.EditorCallbacks;
import app.editor.EditorHost;
import app.editor.ModelHolder;

import app.task.TaskCallback;

import app.util.ActivityHelper;
import app.util.StringUtils;
import app.util.PermissionUtil;
import app.util.AppRater;
import app.util.StorageUtils;
import app.util.FileUtils;
import app.util.AsyncRunner;
import app.util.IoUtils;
import app.util.ResourceInstallTask;
import app.util.ImageImporter;
import app.util.StreamException;

import app.core.ResultCallback;
import app.core.AppConfig;
import app.core.TaskConstants;
import app.core.ActivityExtender;
import app.core.BaseApplication;

import app.listener.EditorListener;
import app.host.SpiceHost;

import app.spice.SpiceService;
import app.config.ConfigEntry;
import app.config.SpiceConfig;

import app.task.ImportCallback;

import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import protobuf.proto.ViewTransform;
import protobuf.proto.StyleGroupProto;
import protobuf.proto.FontStyleProto;

import app.task.GlueAndAddNewSpiceTask;
import app.task.AddSpiceLayerTask;
import app.task.ShareChooserTask;
import app.task.LoadPhotoTask;
import app.task.CacheSpicesTask;

public final class EditorActivity extends BaseActivity implements ModelHolder, EditorHost, EditorCallbacks, EditorListener, SpiceHost, ResultCallback
{

	/**
	 * Set from outside through setAppRaterPending, kept across recreation under the "APPRATER"
	 * key, and consumed once in onResume.
	 */
	private boolean appRaterPending;
	private ProjectModel model;
	private boolean started;
	public EditorToolbar topToolbar;
	public EditorBottomToolbar bottomToolbar;
	public ImageEditorView editorView;
	private int pendingPermissionCode = -1; // spice id waiting for the ad service
	private SpiceService adManager;

	private void requestAdAccess(int id) {
		// Requests the ad for a locked spice, then unlocks it; needs a network connection.
		if (isNetworkConnected()) {
			setMode(0);
			getPresenter().requestShow(this, id, this);
			trackEventWithValue("ads", "allow", id);
			onPermissionGranted(id);
		}
		else {
			showToastRes(R.string.dbf_no_internet);
		}
	}

	/**
	 * Needs adManager for unlock; while it is still null the id is parked and initAds replays it
	 * after the service starts. The toast, adapter refresh and spice add are posted with
	 * runOnUiThread because they touch views.
	 */
	private void onPermissionGranted(int id) {
		// Unlocks the spice and applies it, or keeps the id until the ad service is ready.
		SpiceService scr = adManager;
		if (scr != null) {
			scr.unlock(id);
			runOnUiThread(() -> {
				showToastRes(R.string.dbf_asds_granted);
				bottomToolbar.refreshAdapter(this);
				confirmSpiceTask(id);
			});
		}
		else {
			pendingPermissionCode = id;
		}
	}

	@Override
	public void accept(Object m) {
	}

	/**
	 * prepare is called only on the first-spice path; replacing an existing spice goes through
	 * GlueAndAddNewSpiceTask after the user confirms. Task errors in the dialog are shown as a
	 * toast, and the dialog is dismissed either way.
	 */
	private void confirmSpiceTask(int id) {
		// Adds the spice, asking first whether to replace the current one.
		if (editorView.getSpiceImg() == null) {
			prepare();
			runTask(new AddSpiceLayerTask(this).execute(id));
		}
		else {
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.dan_title)
					.setPositiveButton(android.R.string.ok, (dlg, which) -> {
						try {
							runTask(new GlueAndAddNewSpiceTask(this).execute(id));
						}
						catch (Throwable e) {
							showToast(e.getMessage());
						}
						finally {
							dlg.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, (dlg, which) -> dlg.dismiss())
					.show();
		}
	}

	/**
	 * The callable creates and starts the service, then replays a parked spice id. Only positive
	 * ids are replayed, and pendingPermissionCode is reset to -1 first so the id is handled once.
	 */
	private void initAds() {
		AsyncRunner.execute(this, () -> {
	        adManager = new SpiceService(this);
	        adManager.start(this, null);
	        int code = pendingPermissionCode;
	        if (code > 0) {
		        pendingPermissionCode = -1;
	        	onPermissionGranted(code);
	        }
	        return null;
        }, new TaskCallback<Void>()
		{
			@Override
			public void onSuccess(Context context, Void result) {
			
			}
			
			// Any failure while starting the service ends the editor: after the message toast,
			// returnToStart leaves for the start screen.
			@Override
			public void onError(Context context, Exception ex) {
				logException(ex);
				if (StringUtils.hasText(ex.getMessage())) {
					showToast(ex.getMessage());
				}
				else {
					showToastRes(R.string.error_sd_not_accessible);
				}
				returnToStart();
			}
		});
	}

	/**
	 * adManager is cleared before stop, so code reading adManager after this sees null and does
	 * nothing with the old service.
	 */
	private void releaseAds() {
		SpiceService scr = adManager;
		if (scr != null) {
			adManager = null;
			scr.stop(this, null);
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	@Override
	public ProjectModel getModel() {
		// ModelHolder: returns current model instance.
		return model;
	}

	public void onClickAdd(View view) {
		setMode(3);
	}

	public void onClickAddText(View view) {
		try {
			addOrEditText(true);
		}
		catch (Throwable e) {
			logException(e);
			showToast(e.toString());
		}
	}

	public void onClickEditText(View view) {
		setMode(5);
	}

	public void onClickFilters(View view) {
		setMode(4);
	}

	public void onClickMyBackButton(View view) {
		returnToStart();
	}

	/**
	 * Below API 30 the storage permissions and a readable external storage are needed before
	 * sharing. A missing permission is requested with code 10001, and onRequestPermissionsResult
	 * calls this method again once it is granted.
	 */
	public void onClickShare(View view) {
		if (Build.VERSION.SDK_INT < 30) {
			String[] required = PermissionUtil.getMissingPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (required.length > 0) {
				ActivityCompat.requestPermissions(this, required, 10001);
				return;
			}
			if (! StorageUtils.isExternalStorageReadable()) {
				trackEvent("error_sd_not_accessible", "share");
				showToastRes(R.string.error_sd_not_accessible);
				return;
			}
		}
		runTask(new ShareChooserTask(this).execute(TaskConstants.emptyVoidArray));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseAds();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adManager != null) adManager.flush(this);

		// Saving runs through AsyncRunner.runSafely with the activity tag; the model is saved on
		// every pause, even when no spice image exists.
		AsyncRunner.runSafely(getTag(), this, () -> {
			ModelOps.saveModel(this, model);

			// Any old spice PNG is deleted first, so a stale file does not stay when the model is
			// unmodified or no spice bitmap exists.
			File bmpFile = getFileStreamPath(".dratevan.spice.bmp");
			if (bmpFile.exists()) {
				FileUtils.deleteQuietly(bmpFile);
				bmpFile = getFileStreamPath(".dratevan.spice.bmp");
			}

			if (ModelOps.isModified(model) && editorView != null && editorView.getSpiceImg() != null) {
				Bitmap bmp = editorView.getSpiceImg().getBitmap();
				if (bmp != null) {
					FileOutputStream out = new FileOutputStream(bmpFile);
					BufferedOutputStream buff = new BufferedOutputStream(out);
					try {
						// PNG is lossless, so the quality argument 0 has no effect; the buffered
						// stream is closed before the raw stream so buffered bytes are flushed.
						bmp.compress(Bitmap.CompressFormat.PNG, 0, buff);
					}
					finally {
						IoUtils.closeQuietly(buff);
						IoUtils.closeQuietly(out);
					}
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; a denial leaves sharing undone with no message.
		if (requestCode == 10001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Permission Granted
			onClickShare(null);
		}
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		appRaterPending = savedInstanceState.getBoolean("APPRATER");
		// restore the pending spice request
		int requested = savedInstanceState.getInt("EXTALLOW", -1);
		if (requested > 0) pendingPermissionCode = requested;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the dialog, so the rating prompt is attempted at most once
		// per request.
		if (appRaterPending) {
			appRaterPending = false;
			// Show rating confirmation dialog
			AppRater.showIfDue(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("APPRATER", appRaterPending);
		// save the pending spice request
		int requested = pendingPermissionCode;
		if (requested > 0) outState.putInt("EXTALLOW", requested);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// started keeps the import and photo load to the first onStart; later restarts of the same
		// instance skip them.
		if (! started) {
			started = true;
			ImageImporter.importFromIntent(this);
			// The import must leave .dratevan.current.bmp behind; without it the editor goes back
			// to the start screen.
			if (! getFileStreamPath(".dratevan.current.bmp").exists()) {
				showToastRes(R.string.error_photo_not_found);
				returnToStart();
				return;
			}

			runTask(new LoadPhotoTask(this).execute(TaskConstants.emptyVoidArray));
			SharedPreferences settings = getSharedPreferences("dratevan.prefs", MODE_PRIVATE);
			if (settings.getBoolean("cacheAll", false)) {
				// The cacheAll flag is one-shot and is cleared before the cache refresh runs. The
				// refresh runs beside LoadPhotoTask, which runTask would cancel.
				settings.edit().putBoolean("cacheAll", false).apply();
				new CacheSpicesTask(this).execute(TaskConstants.emptyVoidArray);
			}
		}
	}

	/**
	 * The layout is inflated with no parent, and a tap anywhere on it dismisses the dialog. The
	 * dialog is stored in the dialog field, and any failure is only logged.
	 */
	@SuppressLint("InflateParams")
	public void showLayoutDialog(int layoutId) {
		try {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dlgView = inflater.inflate(layoutId, null);
			dlgBuilder.setView(dlgView);
			dlgBuilder.setCancelable(true);

			AlertDialog layoutDialog = dlgBuilder.create();
			dlgView.setOnClickListener(v -> layoutDialog.dismiss());
			layoutDialog.show();
			dialog = layoutDialog;
		}
		catch (Throwable e) {
			logException(e);
		}
	}

	/**
	 * Needs all three views; after start() has nulled them this throws, which is why
	 * refreshSpiceList checks them first.
	 */
	public void refreshViews() {
		topToolbar.updateButtons();
		bottomToolbar.updateToolbar();
		editorView.rebuildAndRedraw();
	}

	/**
	 * The text tool changed the top layer. The bottom toolbar also calls this while the layout is
	 * still being inflated, before the views are set.
	 */
	public void refreshSpiceList() {
		if (topToolbar != null && bottomToolbar != null && editorView != null) {
			refreshViews();
		}
	}

	/**
	 * The progress a task shows is its own dialog, which the task closes; the editor shows none.
	 */
	public void dismissProgress() {
	}

	/**
	 * A touch in move mode (mode 0); the editor needs nothing done for it.
	 */
	@Override
	public void startInteraction() {
	}

	/**
	 * A brush stroke (modes 1 and 2); the editor needs nothing done for it.
	 */
	@Override
	public void stopInteraction() {
	}

	@Override
	public void editTextLayer() {
		trackEvent("layer", "editText");
		try {
			addOrEditText(false);
		}
		catch (Throwable e) {
			logException(e);
		}
	}

	@Override
	protected ActivityExtender getPresenter() {
		return AppConfig.primaryExtender;
	}

	/**
	 * Logs the id with two digits, so id 7 gives "sp/07". A spice is added at once when its config
	 * item exists and has an empty label or is already unlocked; an unknown id, or a labelled
	 * locked one, goes to requestAdAccess. Before the service exists the selection is dropped.
	 */
	@Override
	public synchronized void selectSpice(int id) {
		trackEvent("spice", String.format(Locale.US, "sp/%02d", id));
		SpiceService scr = adManager;
		if (scr == null) return;

		ConfigEntry item = scr.getItem(id);
		boolean confirmed = item != null && (!StringUtils.hasText(item.label) || scr.isUnlocked(id));
		if (confirmed) {
			confirmSpiceTask(id);
		}
		else {
			// Request confirmation.
			requestAdAccess(id);
		}
	}

	/**
	 * A new layer starts a quarter of the work image height below its top, e.g. top 100 and height
	 * 800 give startY 300. Editing keeps a one-level undo: the current group loses its own
	 * previous link, and a copy pointing back to it becomes the layer's group, which
	 * undoLayer(false) can restore.
	 */
	public void addOrEditText(boolean createNew) throws InterruptedException, IOException {
		ViewTransform newLayer;
		if (createNew) {
			newLayer = ModelOps.createLayer(this, model);
			newLayer.startY = editorView.workImage.top + editorView.workImage.height / 4.0F;
			newLayer.setGroup(ModelOps.createGroup());
			editorView.addPhotoLayer(newLayer);
		}
		else {
			newLayer = ModelOps.currentLayer(model);
			StyleGroupProto current = newLayer.getGroup();
			current.previous = null;
			StyleGroupProto group = ModelOps.copyGroup(current);
			group.previous = current;
			newLayer.setGroup(group);
		}

		// Launch edit text layout edit
		setMode(5);
		refreshViews();
	}

	public void noOp() {
	}

	/**
	 * Toggles closed on the last layer in model.layers, which is the top one; with no layers
	 * nothing happens.
	 */
	@Override
	public void flipLayer() {
		trackEvent("layer", "flip");
		ViewTransform[] layers = model.layers;
		if (layers.length > 0) {
			ViewTransform current = layers[layers.length - 1];
			current.closed = ! current.closed;
			refreshViews();
		}
	}

	/**
	 * After the views are nulled, refreshSpiceList does nothing.
	 */
	@Override
	public void start() {
		// Clears view references and cancels the running task.
		topToolbar = null;
		bottomToolbar = null;
		editorView = null;
		cancelRunningTask();
		super.start();
	}

	public void resetEditor() {
		model.layers = ViewTransform.emptyArray();
		ModelOps.deleteMaskSnapshot(this);
		editorView.clearLayers();
		editorView.resetRestoreState();
	}

	public void refreshBottomToolbar(SpiceConfig result) {
		bottomToolbar.refreshAdapter(this);
	}

	@Override
	public void cancelEdit() {
		topToolbar.hideBrushBar();
		setMode(0);
	}

	/**
	 * Does nothing without layers. On OK the layer is removed from both the model and the view;
	 * the finally block always resets the remove button and falls back to mode 0 when the last
	 * layer is gone.
	 */
	@Override
	public synchronized void confirmDeleteLayer() {
		if (model.layers.length != 0) {
			dialog = new AlertDialog.Builder(this)
				.setMessage(R.string.dds_btn_yes_title)
				.setPositiveButton(android.R.string.ok, (dlg, which) -> {
					try {
						trackEvent("layer", "delete");
						ModelOps.deleteLayer(model);
						editorView.removeTopLayer();
					}
					catch (Throwable e) {
						showToast(e.getMessage());
					}
					finally {
						dlg.dismiss();
						
						topToolbar.setRemoveSelected(false);
						if (model.layers.length == 0) {
							setMode(0);
						}
						topToolbar.updateButtons();
						editorView.invalidate();
					}
				})
				.setNegativeButton(android.R.string.cancel, (dlg, which) -> {
					dlg.dismiss();
					topToolbar.setRemoveSelected(false);
				})
				.show();
		}
	}

	/**
	 * Redraws only when the mode actually changes, so setting the same mode again costs nothing.
	 */
	@Override
	public synchronized void setMode(int expectedMode) {
		ProjectModel local = model;
		if (local.mode != expectedMode) {
			local.mode = expectedMode;
			refreshViews();
		}
	}

	/**
	 * The help dialog is shown only once, tracked by gesturesHelpShown in dratevan.prefs; later
	 * calls go to ActivityHelper.init instead.
	 */
	public void showHelp() {
		SharedPreferences settings = getSharedPreferences("dratevan.prefs", MODE_PRIVATE);
		if (!settings.getBoolean("gesturesHelpShown", false)) {
			showLayoutDialog(R.layout.dialog_help);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("gesturesHelpShown", true);
			editor.apply();
		} else {
			ActivityHelper.init(this);
		}
	}

	/**
	 * The task flags make StartActivity the only activity left. If startActivity throws, one retry
	 * is posted with runOnUiThread, and a failure there is ignored.
	 */
	public void returnToStart() {
		Intent intent = new Intent(this, StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			startActivity(intent);
		}
		catch (Throwable e) {
			// try again on UI thread.
			try {
				runOnUiThread(() -> startActivity(intent));
			}
			catch (Throwable ee) {
				// ignore
			}
		}
	}

	/**
	 * Unlike the one-shot refresh in onStart, this goes through runTask, so it cancels whatever
	 * task was running.
	 */
	@Override
	protected void refreshCache() {
		runTask(new CacheSpicesTask(this).execute(TaskConstants.emptyVoidArray));
	}

	public void setModel(ProjectModel value) {
		model = value;
	}

	public void setAppRaterPending(boolean value) {
		appRaterPending = value;
	}

	@Override
	public SpiceService getAdManager() {
		return adManager;
	}

	@Override
	public void afterCreate() {
	}

	/**
	 * The install task is started directly, not through runTask, so it is not tracked and does not
	 * cancel the running task.
	 */
	public void prepare() {
		if (! BaseApplication.initialized) {
			new ResourceInstallTask(this).execute();
		}
	}

	/**
	 * Clears the font family of the current layer's style. setMode(0) may already redraw, and
	 * refreshViews then redraws again.
	 */
	public void resetSpiceState(boolean italic) {
		FontStyleProto style = ModelOps.currentLayer(model).getStyle();
		style.family = null;
		if (italic) {
			style.italic = true;
			topToolbar.updateButtons();
		}
		setMode(0);
		refreshViews();
	}

	/**
	 * The model is loaded before the layout is set, so it already exists when the views are
	 * inflated and bound.
	 */
	@Override
	protected void initialize(Bundle savedInstanceState) {
		model = ModelOps.loadModel(this);
		setContentView(R.layout.editor);
		topToolbar = findViewById(R.id.editorTopToolbar);
		bottomToolbar = findViewById(R.id.editorBottomToolbar);
		editorView = findViewById(R.id.editorPhotoLayout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Produces, for example, "1080x1920/3.0" for a 1080 by 1920 screen at density 3.0.
		String analyticsScreen = String.format(Locale.US, "%dx%d/%s", dm.widthPixels, dm.heightPixels, "" + dm.density);
		setTrackingVariable("screen", analyticsScreen);
		// Four bytes per pixel, the size of a full-screen ARGB_8888 bitmap: 1080 by 1920 gives
		// 8,294,400.
		TaskConstants.bufferSize = 4 * dm.widthPixels * dm.heightPixels;
		initAds();
	}

	/**
	 * The layer is put into the model before the view loads it; a cancelled callback stops before
	 * the view is touched.
	 */
	public void loadLayer(int layerIndex, ImportCallback callback)
		throws IOException, InterruptedException
	{
		ModelOps.deleteMaskSnapshot(this);
		ViewTransform layer = ModelOps.putMaskLayer(this, model, layerIndex);
		if (callback != null && callback.isCancelled()) return;
		
		// assign safely to view; a layer that fails to load leaves the model again.
		try {
			editorView.addSpiceLayer(layer, callback);
		}
		catch (Throwable e) {
			ModelOps.deleteLayer(model);
			throw e;
		}
		editorView.resetRestoreState();
	}

	/**
	 * A null error does nothing. Otherwise the first matching case picks the message:
	 * StreamException, then IOException (its own text or a generic one), then an
	 * IllegalStateException whose message contains "new file", shown as out of space, then any
	 * other error, which is also logged. An error during startup then leaves the editor.
	 */
	public void onTaskError(Throwable ex, boolean onStart) {
		if (ex != null) {
			if (ex instanceof StreamException) {
				showLongToastRes(R.string.error_bitmap_decode);
			}
			else if (ex instanceof IOException) {
				if (StringUtils.hasText(ex.getMessage())) {
					showLongToast(ex.getMessage());
				}
				else {
					showLongToastRes(R.string.error_io);
				}
			}
			else if (ex instanceof IllegalStateException && ex.getMessage() != null && ex.getMessage().contains("new file")) {
				showLongToast(getString(R.string.error_io_no_space_left, ex.getMessage()));
			}
			else {
				logError(ex, "processTaskResultException unknown");
				showLongToast(getString(R.string.error, ex.getMessage()));
			}
		}
		else {
			return;
		}
		
		if (onStart) returnToStart();
	}

	/**
	 * With cancelAll false the edit is undone: the previous group saved by addOrEditText is
	 * restored, or when there is none the layer is deleted. With cancelAll true the edits are kept
	 * and only the mode is reset.
	 */
	public void undoLayer(boolean cancelAll) {
		ViewTransform current = ModelOps.currentLayer(model);
		StyleGroupProto group = current.getGroup();
		if (! cancelAll) {
			StyleGroupProto previous = group.previous;
			group.previous = null;
			if (previous != null) {
				// return to previous state for cancel
				current.setGroup(previous);
			}
			else {
				ModelOps.deleteLayer(model);
			}
		}
		setMode(0);
		refreshViews();
	}

	/**
	 * Modes other than 0, 1 and 2 fall back to mode 0. In those three modes the current layer, if
	 * any, has italic turned on when it was off.
	 */
	@Override
	public void resetMode() {
		topToolbar.hideBrushBar();
		int mode = model.mode;
		if (mode != 1 && mode != 2 && mode != 0) {
			setMode(0);
		}
		else {
			bottomToolbar.updateToolbar();
			ViewTransform l = ModelOps.currentLayer(model);
			if (l != null && !l.getStyle().italic)
			{
				l.getStyle().italic = true;
				topToolbar.updateButtons();
			}
		}
	}
}
