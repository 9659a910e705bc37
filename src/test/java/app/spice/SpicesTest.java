package app.spice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.appodeal.ads.Appodeal;
import com.dratevan.base.EditorFixture;
import com.dratevan.base.activities.EditorActivity;
import com.dratevan.base.controls.SpiceBrushView;
import com.dratevan.comicsmaskfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import app.config.ConfigEntry;
import app.config.SpiceConfig;
import app.task.AddSpiceLayerTask;
import app.util.AesStreamCipher;
import app.util.LongSparseStore;

/**
 * Issue 6: spices. The catalogue's one spice (a 40x40 blue square) comes from an HTTP server on
 * 127.0.0.1 (EditorFixture.serveSpice); the photo is red.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpicesTest {
	/** The ad type the Appodeal stand-in records for an interstitial (the extender asks for 131). */
	private static final int INTERSTITIAL = 3;
	/**
	 * Robolectric's application context; the tests write the photo and read the cache directories
	 * and preferences through it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private Bitmap spice;
	private SpiceConfig config;

	@Before
	public void serve() throws Exception {
		// The photo must exist before any editor opens, because openEditor waits for it to load. A
		// red photo lets a glued blue mask show up as a change in colour.
		EditorFixture.writePhoto(app, 64, 48, Color.RED);
		spice = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		spice.eraseColor(Color.BLUE);
		// Each test gets a fresh server and a one-entry config, so any change a test makes to
		// entry() stays in that test.
		config = EditorFixture.serveSpice(spice);
	}

	@Test
	public void browseShowsThumbnails() {
		Gallery gallery = openGallery(EditorFixture.openEditor(config).get());
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// The thumbnail may be set by a delayed post, so the looper clock has to advance.
		// thumbnail() reads 0 until a bitmap drawable is in place.
		EditorFixture.waitForTimed(() -> thumbnail(gallery) == Color.BLUE);
	}

	@Test
	public void addFreeSpice() {
		EditorActivity activity = EditorFixture.openEditor(config).get();
		tap(openGallery(activity));
		SpiceBrushView mask = waitForMask(activity, null);
		assertEquals(40, mask.getBitmap().getWidth());
		assertEquals(Color.BLUE, mask.getBitmap().getPixel(20, 20));
		// addMask uses mode 0 as part of its test for a finished add.
		assertEquals(0, activity.getModel().mode);
	}

	/** Cancelling the add from its progress dialog leaves the editor and its toolbar enabled. */
	@Test
	public void cancelledAddLeavesTheEditorEnabled() {
		EditorActivity activity = EditorFixture.openEditor(config).get();
		// This is an array so the anonymous subclass can set it from release().
		boolean[] ended = {false};
		new AddSpiceLayerTask(activity) {
			@Override
			public void release() {
				super.release();
				ended[0] = true;
			}
		}.execute(0);
		// Cancels the progress dialog the task has just shown, while the add is still running.
		EditorFixture.progressDialog().cancel();
		// Waits for release(), the task's end hook, so the enabled state is checked after the task
		// has cleaned up.
		EditorFixture.waitFor(() -> ended[0]);
		assertTrue(activity.editorView.isEnabled() && activity.topToolbar.isEnabled());
	}

	@Test
	public void unlockLabelledSpice() {
		entry().label = "ad";
		ActivityController<EditorActivity> controller = EditorFixture.openEditor(config);
		EditorActivity activity = controller.get();
		Gallery gallery = openGallery(activity);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the active network so the test can restore it after the offline tap.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Reset so that 0 means no ad was shown by this test.
		Appodeal.lastShownType = 0;
		tap(gallery);
		// Offline, a labelled spice only shows the toast. No ad is shown and nothing is unlocked.
		assertEquals(activity.getString(R.string.dbf_no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Appodeal.lastShownType);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		tap(gallery);
		waitForMask(activity, null);
		// The interstitial is shown before the labelled spice is unlocked and added.
		assertEquals(INTERSTITIAL, Appodeal.lastShownType);
		assertTrue(activity.getAdManager().isUnlocked(0));
		// The test expects the unlock to be stored by the time the activity pauses, under the
		// config's name and the entry's index.
		controller.pause();
		assertNotNull(LongSparseStore.load(activity, config.name).get(0));
	}

	@Test
	public void replaceGluesTheMaskIntoThePhoto() {
		EditorActivity activity = EditorFixture.openEditor(config).get();
		Gallery gallery = openGallery(activity);
		tap(gallery);
		SpiceBrushView first = waitForMask(activity, null);
		// The centre of the work image. The mask covers this point once it is glued in.
		int[] center = {activity.editorView.workImage.getBitmap().getWidth() / 2, activity.editorView.workImage.getBitmap().getHeight() / 2};
		openGallery(activity);
		tap(gallery);
		// A second pick while a mask is present asks first.
		assertTrue(activity.dialog.isShowing());
		((AlertDialog) activity.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		EditorFixture.idle();
		assertSame(first, activity.editorView.getSpiceImg());
		// The negative button keeps the current mask and glues nothing, so the centre stays red
		// (no blue).
		assertEquals(0, Color.blue(activity.editorView.workImage.getBitmap().getPixel(center[0], center[1])));
		tap(gallery);
		((AlertDialog) activity.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForMask(activity, first);
		// The positive button glues the old mask into the photo before the new one is added, so
		// the centre is now blue.
		assertEquals(Color.BLUE, activity.editorView.workImage.getBitmap().getPixel(center[0], center[1]));
	}

	@Test
	public void cacheAllFromTheMenu() {
		EditorActivity activity = EditorFixture.openEditor(config).get();
		File preview = new File(activity.getExternalCacheDir(), entry().id);
		File full = new File(activity.getExternalCacheDir(), entry().fullName);
		// Neither file is cached yet, so the menu action is what creates them.
		assertFalse(preview.exists() || full.exists());
		shadowOf(activity).clickMenuItem(R.id.menu_cache);
		EditorFixture.waitFor(() -> "Images caching completed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(preview.exists() && full.exists());
	}

	/** The one-shot flag the start screen sets: the photo still loads, and the images are cached. */
	@Test
	public void cacheAllFlagKeepsThePhotoLoading() {
		// commit() writes synchronously, so the flag is stored before the editor reads it.
		app.getSharedPreferences("dratevan.prefs", 0).edit().putBoolean("cacheAll", true).commit();
		EditorActivity activity = EditorFixture.openEditor(config).get();
		EditorFixture.waitFor(() -> new File(activity.getExternalCacheDir(), entry().id).exists());
		// The default is true, so reading false proves the editor cleared the flag rather than the
		// key being absent.
		assertFalse(app.getSharedPreferences("dratevan.prefs", 0).getBoolean("cacheAll", true));
	}

	/** Nothing listens at first: the service's loop tries again until the server is up. */
	@Test
	public void networkFailureIsRetried() throws Exception {
		int port;
		// Port 0 picks a free port. Closing the socket leaves nothing listening there until
		// serveSpice(spice, port).
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Both formats point at the dead port, so neither address can succeed.
		config.sections[0].urlFormat = config.sections[0].altUrlFormat = "http://127.0.0.1:" + port + "/%s";
		EditorActivity activity = EditorFixture.openEditor(config).get();
		tap(openGallery(activity));
		String offline = activity.getString(R.string.wait_no_network_connection);
		// The offline message in the progress dialog marks the state in which the fetch is being
		// retried.
		EditorFixture.waitFor(() -> EditorFixture.progressDialog() != null && offline.equals(String.valueOf(shadowOf(EditorFixture.progressDialog()).getMessage())));
		EditorFixture.serveSpice(spice, port);
		assertEquals(Color.BLUE, waitForMask(activity, null).getBitmap().getPixel(20, 20));
	}

	/** A 404 is no network failure: it is logged and no layer is added. */
	@Test
	public void otherFailureIsLoggedAndNothingAdded() {
		// No served file has this name, so the fetch gets a 404 instead of a connection failure.
		entry().id = "0000000000000000000000000000000000000000";
		EditorActivity activity = EditorFixture.openEditor(config).get();
		tap(openGallery(activity));
		EditorFixture.waitFor(() -> ShadowToast.getLatestToast() != null && !EditorFixture.progressShowing());
		assertNull(activity.editorView.getSpiceImg());
		assertEquals(0, protobuf.proto.ModelOps.countSpices(activity.getModel()));
		// HttpURLConnection reports a 404 as FileNotFoundException, which the app logs at error
		// level.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.throwable instanceof java.io.FileNotFoundException));
	}

	@Test
	public void tapBeforeConfigDoesNothing() {
		// Built without openEditor, so no config has been handed over yet.
		EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
		EditorFixture.waitFor(() -> activity.getAdManager() != null);
		Gallery gallery = openGallery(activity);
		// The gallery is empty, so tap() falls back to the middle of the gallery itself.
		assertEquals(0, gallery.getCount());
		Appodeal.lastShownType = 0;
		tap(gallery);
		assertEquals(0, Appodeal.lastShownType);
		assertNull(activity.editorView.getSpiceImg());
		activity.getAdManager().setConfig(config);
		// A config set later still fills the gallery that is already open.
		EditorFixture.waitFor(() -> gallery.getChildCount() == 1);
	}

	/** What the app's cipher encrypts (with the IV it picks) its decode path reads back. */
	@Test
	public void cipherRoundTripThroughResolveFile() throws Exception {
		// The service is used directly, with no activity. resolveFile only needs the config set on
		// the next line.
		SpiceService service = new SpiceService(null);
		// The config's name is the cipher's key string, and it must match the AesStreamCipher
		// below.
		service.setConfig(config);
		byte[] plain = new byte[1000];
		new java.util.Random(1).nextBytes(plain);
		CacheItem item = new CacheItem();
		item.cacheable = true;
		item.cacheFile = new File(app.getExternalCacheDir(), "encrypted");
		// The checksum encryptStream returns is what resolveFile works from, so it is stored on
		// the item.
		item.checksum = new AesStreamCipher(config.name).encryptStream(new ByteArrayInputStream(plain), new FileOutputStream(item.cacheFile));
		// Confirms the file really is encrypted, so the round trip proves a decode took place.
		assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(item.cacheFile.toPath())));
		service.resolveFile(app, item);
		assertArrayEquals(plain, Files.readAllBytes(item.resolvedFile.toPath()));
	}

	private ConfigEntry entry() {
		return config.sections[0].entries[0];
	}

	private static Gallery openGallery(EditorActivity activity) {
		activity.findViewById(R.id.EBT_add).performClick();
		Gallery gallery = activity.findViewById(R.id.EBT_spices_gallery);
		// Waits until every adapter item has a view, so tap() can hit child 0.
		EditorFixture.waitFor(() -> gallery.getChildCount() == gallery.getCount());
		return gallery;
	}

	private static SpiceBrushView waitForMask(EditorActivity activity, SpiceBrushView old) {
		// Excluding old lets a replace wait for the new mask. A closed progress dialog means the
		// add has finished.
		EditorFixture.waitFor(() -> activity.editorView.getSpiceImg() != null && activity.editorView.getSpiceImg() != old && !EditorFixture.progressShowing());
		return activity.editorView.getSpiceImg();
	}

	private static int thumbnail(Gallery gallery) {
		ImageView view = (ImageView) gallery.getChildAt(0);
		// Returns 0 until the thumbnail's bitmap is set. (4, 4) lies inside even a scaled-down
		// 40x40 picture.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4) : 0;
	}

	/** A finger tap on the gallery's first item (or the middle of an empty gallery). */
	private static void tap(Gallery gallery) {
		// Falls back to the gallery itself when the adapter has no items.
		View item = gallery.getChildCount() > 0 ? gallery.getChildAt(0) : gallery;
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms later at the same point, which keeps it a tap rather than a scroll or a
		// long press.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click handling that the gesture posts.
		EditorFixture.idle();
	}
}
