package com.dratevan.base.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dratevan.base.EditorFixture;
import com.dratevan.base.controls.PreviewImageHelper;
import com.dratevan.comicsmaskfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.imagesource.SourceType;
import app.network.RawResourceReader;
import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;

/** Jobs 2-7 of the start issue: the start screen, picking a photo, continuing, the house ad and errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// As on a device: shared storage mounted and room to work in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100,000 free blocks keeps the low-storage warning away.
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
	}

	/** Job 2: sources, continue preview and house ad; after an update the readme shows once. */
	@Test
	public void startScreenShowsSourcesAndReadme() throws Exception {
		savedPhoto();
		StartActivity start = startScreen();
		// After savedPhoto, the readme is the latest dialog.
		AlertDialog readme = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(new RawResourceReader(app.getResources()).readRawResource(R.raw.readme), shadowOf(readme).getMessage().toString());
		readme.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditorFixture.idle();
		assertFalse(readme.isShowing());

		View sources = start.findViewById(R.id.image_source_view);
		assertNotNull(find(sources, "Gallery", View.FIND_VIEWS_WITH_TEXT));
		// The Continue preview has no text and is found by its content description.
		assertNotNull(find(sources, "Continue", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
		assertNotNull(start.findViewById(R.id.ad_container));
		assertNotEquals("", ((android.widget.TextView) start.findViewById(R.id.houseads_title)).getText().toString());

		startScreen();
		// The same dialog is still the latest, so the second start showed no readme.
		assertSame(readme, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 3: Gallery sends the picker; the picked content is imported and the editor starts. */
	@Test
	public void galleryPickOpensEditor() throws Exception {
		// A project saved before the pick. The last check shows the import drops it.
		ModelOps.saveModel(app, new ProjectModel());
		StartActivity start = startScreen();
		IntentForResult pick = pick(start, "Gallery");
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(12, pick.requestCode);

		Uri picked = Uri.parse("content://com.example.gallery/photo/1");
		// This makes the content resolver return the JPEG bytes for the picked Uri.
		shadowOf(start.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(80, 60)));
		shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEditorStartedOn(start, 80, 60);
		assertFalse(app.getFileStreamPath(".dratevan.model").exists());
	}

	/** Job 4, started as the intro's Camera button starts it: permission, capture into the media store, restart, import, editor. */
	@Test
	public void cameraCaptureOpensEditor() throws Exception {
		// With the provider in place, inserting a capture row returns a Uri whose file fileFor can
		// name.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, new Intent(SourceType.CAMERA.getKey())).setup();
		assertEquals(10002, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant alone calls nothing back, so the permission result is delivered by hand.
		controller.get().onRequestPermissionsResult(10002, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(11, capture.requestCode);

		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the file the provider's query points at, as the camera app would.
		Files.write(MediaStoreProvider.fileFor(output).toPath(), jpeg(40, 30));
		// The screen is rebuilt before the result arrives, so the output Uri must survive
		// recreation.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEditorStartedOn(controller.get(), 40, 30);
	}

	/** Issue 14: a device with a camera gets a Camera button on the start screen whose capture opens the editor; one without gets none. */
	@Test
	public void startScreenOffersTheCameraOnlyOnADeviceWithOne() throws Exception {
		// The feature is set before the screen is built, because the source list is made at start.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
		assertNull(find(startScreen().findViewById(R.id.image_source_view), "Camera", View.FIND_VIEWS_WITH_TEXT));

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// With the permission already granted, Camera sends the capture at once instead of asking
		// first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		StartActivity start = startScreen();
		IntentForResult capture = pick(start, "Camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(MediaStoreProvider.fileFor(output).toPath(), jpeg(30, 20));
		// Capture results carry no data; the photo is read from the output Uri the screen sent.
		shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEditorStartedOn(start, 30, 20);
	}

	/** Job 5: the preview opens the editor on the saved photo and project, with no import. */
	@Test
	public void continueOpensEditorOnSavedPhoto() throws Exception {
		savedPhoto();
		ModelOps.saveModel(app, new ProjectModel());
		// The bytes are kept to show that Continue leaves the saved photo as it was.
		byte[] photo = Files.readAllBytes(app.getFileStreamPath(".dratevan.current.bmp").toPath());
		StartActivity start = startScreen();
		find(start.findViewById(R.id.image_source_view), "Continue", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
		assertEditorStartedOn(start, 64, 48);
		assertArrayEquals(photo, Files.readAllBytes(app.getFileStreamPath(".dratevan.current.bmp").toPath()));
		// The project is kept here, unlike after a gallery import.
		assertTrue(app.getFileStreamPath(".dratevan.model").exists());
	}

	/** Job 6: the house ad opens its market address. */
	@Test
	public void houseAdOpensMarket() {
		StartActivity start = startScreen();
		start.findViewById(R.id.houseads_button).performClick();
		Intent view = lastStarted(start);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Passing the address as the assert message shows it when the check fails.
		assertTrue(view.getDataString(), view.getDataString().startsWith("market://"));
	}

	/** With no market app the house ad opens the web address instead. */
	@Test
	public void houseAdFallsBackToWeb() {
		EditorFixture.installBrowserOnly(app);
		StartActivity start = startScreen();
		start.findViewById(R.id.houseads_image).performClick();
		assertTrue(lastStarted(start).getDataString().startsWith("https://"));
	}

	/** Job 7: a cancelled pick leaves the screen as it was; a result with no data shows the source's message. */
	@Test
	public void cancelledOrEmptyPick() {
		StartActivity start = startScreen();
		IntentForResult pick = pick(start, "Gallery");
		shadowOf(start).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(lastStarted(start));
		assertNull(ShadowToast.getLatestToast());

		pick = pick(start, "Gallery");
		// RESULT_OK with no data intent is the empty-pick case.
		shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, null);
		assertNull(lastStarted(start));
		assertEquals(app.getString(R.string.error_photo_source_intent_is_null), ShadowToast.getTextOfLatestToast());
	}

	/** A picked file Uri is imported from the file; a content Uri that can't be read imports nothing. */
	@Test
	public void galleryFileAndUnreadableUri() throws Exception {
		File file = new File(app.getCacheDir(), "picked.jpg");
		Files.write(file.toPath(), jpeg(20, 10));
		StartActivity start = startScreen();
		IntentForResult pick = pick(start, "Gallery");
		shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEditorStartedOn(start, 20, 10);

		start = startScreen();
		pick = pick(start, "Gallery");
		// No stream is registered for this Uri, so reading it fails.
		shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/gone")));
		assertNull(lastStarted(start));
		assertEquals(app.getString(R.string.error_reading_data_from_intent), ShadowToast.getTextOfLatestToast());
	}

	/** Without shared storage a source says so and sends nothing. */
	@Test
	public void storageMissing() {
		StartActivity start = startScreen();
		// Storage is removed after the screen is built, so only the check at click time can catch
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(start, "Gallery");
		assertNull(shadowOf(start).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.error_sd_not_accessible), ShadowToast.getTextOfLatestToast());
	}

	/** The start screen as a user sees it after the intro was skipped. */
	private StartActivity startScreen() {
		// commit() writes synchronously, so the flag is stored before the activity reads it.
		app.getSharedPreferences("dratevan.prefs", Context.MODE_PRIVATE).edit().putBoolean("skipIntro", true).commit();
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** A photo and its preview saved by an earlier session. */
	private void savedPhoto() throws Exception {
		EditorFixture.writePhoto(app, 64, 48, Color.BLUE);
		PreviewImageHelper.savePreview(app);
	}

	private void assertEditorStartedOn(Activity start, int width, int height) throws Exception {
		assertEquals(EditorActivity.class.getName(), lastStarted(start).getComponent().getClassName());
		BitmapFactory.Options photo = new BitmapFactory.Options();
		// Only the dimensions are decoded: decodeByteArray returns null but fills outWidth and
		// outHeight.
		photo.inJustDecodeBounds = true;
		byte[] bytes = Files.readAllBytes(app.getFileStreamPath(".dratevan.current.bmp").toPath());
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, photo);
		assertEquals(width, photo.outWidth);
		assertEquals(height, photo.outHeight);
		// An import also writes the preview, not only the photo.
		assertTrue(app.getFileStreamPath(".dratevan.preview.bmp").length() > 0);
	}

	static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The activity started last (null when none was); older ones are dropped. */
	static Intent lastStarted(Activity activity) {
		Intent last = shadowOf(activity).getNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null) ;
		return last;
	}

	/** Clicks a source button; returns the picker intent it sent for a result. */
	static IntentForResult pick(Activity activity, String text) {
		click(activity, text);
		// A start for a result is also queued as a plain start. It is dropped here so lastStarted
		// later sees only what the result led to.
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	static View find(View root, String text, int flags) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains the given text, ignoring case. The
		// first match is returned.
		root.findViewsWithText(found, text, flags);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Clicks the button showing the text, as a user would. */
	static void click(Activity activity, String text) {
		View button = find(activity.getWindow().getDecorView(), text, View.FIND_VIEWS_WITH_TEXT);
		assertNotNull(text, button);
		button.performClick();
	}

	/** Plays the media store: rows map to files the camera writes; queries give their path. */
	public static class MediaStoreProvider extends ContentProvider {
		static File fileFor(Uri uri) {
			// Each row id maps to its own file in the cache directory.
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture" + ContentUris.parseId(uri) + ".jpg");
		}

		private int rows;

		@Override public boolean onCreate() { return true; }
		/**
		 * Ids start at 1 and rise with each insert on this provider instance.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			// Any query returns exactly one row, holding the DATA path of that Uri's file.
			cursor.addRow(new Object[] {fileFor(uri).getPath()});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
