package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import com.dratevan.base.EditorFixture;
import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Issue 10: share and save to gallery, from the editor's share button on a photo with a text
 * layer. Robolectric's MediaStore provider is the gallery; the test installs the apps that take a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * The photo's size; the saved and shared images must keep it.
	 */
	private static final int W = 320, H = 240;

	private EditorActivity editor;

	@Before
	public void openEditorWithTextLayer() throws Exception {
		EditorFixture.writePhoto(RuntimeEnvironment.getApplication(), W, H, Color.BLUE);
		// The config has no ids, so no spice is fetched from this address.
		editor = EditorFixture.openEditor(EditorFixture.config("http://127.0.0.1:1/%s")).get();
		// The text layer is what puts white pixels into the saved image.
		editor.onClickAddText(null);
		addApp("com.example.chat");
		// The app's own package also takes JPEG sends, but the chooser leaves it out: the list
		// holds Save plus only the chat app.
		addApp(editor.getPackageName());
	}

	private void addApp(String pkg) throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/jpeg");
		EditorFixture.installApp(editor, pkg, filter);
	}

	/** Clicks share, waits for the chooser and returns it. */
	private AlertDialog openChooser() {
		editor.findViewById(R.id.EBT_share).performClick();
		EditorFixture.waitFor(() -> editor.dialog != null && editor.dialog.isShowing() && !EditorFixture.progressShowing());
		return (AlertDialog) editor.dialog;
	}

	/** The saved image is the photo's size with the text layer's white pixels on the blue photo. */
	private void assertSavedImage(Uri uri) throws Exception {
		String path;
		try (Cursor row = editor.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			row.moveToFirst();
			path = row.getString(0);
		}
		byte[] jpeg = Files.readAllBytes(Paths.get(path));
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
		int light = 0;
		// The photo's blue has no red, so red above 200 counts only light text pixels, with a
		// margin for JPEG noise.
		for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) if (Color.red(saved.getPixel(x, y)) > 200) light++;
		assertTrue("text pixels in the saved image: " + light, light > 50);
	}

	@Test
	public void chooserListsSaveFirstThenOtherApps() {
		ListAdapter items = openChooser().getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals(editor.getString(R.string.save), items.getItem(0).toString());
		assertEquals("com.example.chat", ((ShareChooserTask.ShareOption) items.getItem(1)).packageName);
	}

	@Test
	public void saveWritesTheRenderedImageAndItsButtonOpensIt() throws Exception {
		AlertDialog chooser = openChooser();
		shadowOf(chooser).clickOnItem(0);
		// Waits for a dialog other than the chooser, after the save's progress dialog has closed.
		EditorFixture.waitFor(() -> editor.dialog != chooser && editor.dialog != null && !EditorFixture.progressShowing());
		AlertDialog done = (AlertDialog) editor.dialog;
		// The formatted string uses "/" as its argument, so only the start of the saved path is
		// checked.
		assertTrue(shadowOf(done).getMessage().toString().startsWith(editor.getString(R.string.image_saved_to_gallery, "/")));
		long added = shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED);
		// DATE_ADDED holds seconds, not milliseconds; a 60 s window allows for the time the save
		// took.
		assertTrue("DATE_ADDED in seconds", Math.abs(added - System.currentTimeMillis() / 1000) < 60);

		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		EditorFixture.idle();
		Intent view = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertSavedImage(view.getData());
	}

	@Test
	public void shareSendsTheSavedImageToTheChosenApp() throws Exception {
		shadowOf(openChooser()).clickOnItem(1);
		EditorFixture.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent send = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.example.chat.Main", send.getComponent().getClassName());
		// The editor records that it handed off to another app.
		assertTrue(editor.launchingExternal);
		assertSavedImage(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void facebookGetsTheImageThroughItsShareDialog() throws Exception {
		addApp("com.facebook.katana");
		ListAdapter items = openChooser().getListView().getAdapter();
		int fb = 0;
		while (!"com.facebook.katana".equals(((ShareChooserTask.ShareOption) items.getItem(fb)).packageName)) fb++;
		// A static that persists between tests, so it is cleared before the share.
		ShareDialog.lastContent = null;
		shadowOf((AlertDialog) editor.dialog).clickOnItem(fb);
		EditorFixture.waitFor(() -> ShareDialog.lastContent != null);
		Bitmap posted = ((SharePhotoContent) ShareDialog.lastContent).getPhotos().get(0).getBitmap();
		assertEquals(W, posted.getWidth());
		assertEquals(H, posted.getHeight());
	}

	@Test
	public void failedSaveShowsItsErrorAndFreesTheShareButton() {
		// The gallery's storage is full: writing the first image it makes room for fails.
		shadowOf(editor.getContentResolver()).registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> new OutputStream() {
			@Override public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}
		});
		shadowOf(openChooser()).clickOnItem(0);
		EditorFixture.waitFor(() -> ShadowToast.getLatestToast() != null && !EditorFixture.progressShowing());
		assertEquals("No space left on device", ShadowToast.getTextOfLatestToast());
		// The share button is enabled again after the failure.
		assertTrue(editor.findViewById(R.id.EBT_share).isEnabled());
	}
}
