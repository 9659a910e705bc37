package app.effects;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;

import com.dratevan.base.EditorFixture;
import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.config.SpiceConfig;
import app.download.LatestOnlyQueue;
import app.filter.FilterApplyTask;
import app.task.ImportCallback;
import editor.FilterParams;
import protobuf.proto.FontFamilyProto;
import protobuf.proto.ModelOps;

/**
 * Issue 9: filters on the mask. The mask is 40x40: its left half opaque (200,100,50), its right
 * half the same colour at alpha 128.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {
	/**
	 * Every expected colour below is a filter applied to this one.
	 */
	private static final int COLOR = Color.rgb(200, 100, 50);
	private static final int SEPIA = Color.rgb(164, 146, 114);
	/**
	 * Each channel is 255 minus COLOR's: 255-200=55, 255-100=155, 255-50=205.
	 */
	private static final int INVERT = Color.rgb(55, 155, 205);
	/**
	 * Each channel is COLOR's plus 40, the Brighten value recorded in the layer: 200+40=240,
	 * 100+40=140, 50+40=90.
	 */
	private static final int BRIGHT = Color.rgb(240, 140, 90);

	private SpiceConfig config;
	private ActivityController<EditorActivity> controller;
	private EditorActivity activity;

	@Before
	public void openWithMask() throws Exception {
		EditorFixture.writePhoto(RuntimeEnvironment.getApplication(), 64, 48, Color.GRAY);
		Bitmap spice = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Columns 0 to 19 are opaque COLOR; columns 20 to 39 keep its RGB with alpha 0x80, which
		// is 128.
		for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) spice.setPixel(x, y, x < 20 ? COLOR : (COLOR & 0xffffff) | 0x80000000);
		config = EditorFixture.serveSpice(spice);
		controller = EditorFixture.openEditor(config);
		activity = controller.get();
		// The filters button stays hidden until a mask is added.
		assertFalse(activity.findViewById(R.id.EBT_filters).isShown());
		EditorFixture.addMask(activity);
	}

	@Test
	public void filtersShowTheMaskFiltered() {
		assertTrue(activity.findViewById(R.id.EBT_filters).isShown());
		Gallery gallery = openFilters();
		assertEquals(4, activity.getModel().mode);
		assertEquals(FilterList.items.length, gallery.getAdapter().getCount());
		for (int i = 0; i < FilterList.items.length; i++) {
			int position = i;
			// The expected pixel comes from running each pipeline on one COLOR pixel, so the check
			// follows the filter itself.
			int expected = FilterList.items[i].buildPipeline(activity).apply(new int[] {COLOR}, 1, 1)[0];
			// Thumbnails arrive asynchronously, so the pixel is polled until it matches.
			EditorFixture.waitFor(() -> thumbnailPixel(gallery, position) == expected);
			ViewGroup item = (ViewGroup) gallery.getAdapter().getView(i, null, gallery);
			// Child 0 of an item is the thumbnail and child 1 the name.
			assertEquals(FilterList.items[i].getName(), ((TextView) item.getChildAt(1)).getText().toString());
		}
		// the thumbnails leave the spice gallery's pictures drawable
		activity.findViewById(R.id.EBT_add).performClick();
		EditorFixture.idle();
		View root = activity.getWindow().getDecorView();
		// Drawing the whole window fails on any recycled bitmap it meets, so a completed draw is
		// the check.
		root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	// The taps below use filters that treat red and blue alike: the apply path's pixel files hold
	// the bitmap's memory order, RGBA on Android but BGRA in Robolectric's host graphics.
	@Test
	public void tapAppliesTheLatestFilter() {
		Gallery gallery = openFilters();
		// Three taps in a row; only the last one, Invert at position 3, has to reach the mask.
		tap(gallery, 1);
		tap(gallery, 2);
		tap(gallery, 3);
		Bitmap mask = activity.editorView.getSpiceImg().getBitmap();
		EditorFixture.waitFor(() -> mask.getPixel(5, 5) == INVERT);
		// the translucent half keeps its alpha
		int translucent = mask.getPixel(30, 5);
		assertEquals(128, Color.alpha(translucent));
		// A tolerance of 3 allows for rounding when a half-transparent pixel is stored
		// premultiplied.
		assertEquals(Color.red(INVERT), Color.red(translucent), 3);
		assertEquals(Color.blue(INVERT), Color.blue(translucent), 3);
	}

	@Test
	public void acceptKeepsTheFilterWithTheProject() throws Exception {
		Gallery gallery = openFilters();
		tap(gallery, 4);
		Bitmap mask = activity.editorView.getSpiceImg().getBitmap();
		EditorFixture.waitFor(() -> mask.getPixel(5, 5) == BRIGHT);
		activity.findViewById(R.id.EBT_accept).performClick();
		EditorFixture.idle();
		assertEquals(0, activity.getModel().mode);
		assertEquals(BRIGHT, mask.getPixel(5, 5));
		FontFamilyProto family = ModelOps.currentLayer(activity.getModel()).getStyle().family;
		assertEquals("Brighten", family.name);
		// 40 is the value BRIGHT was computed with.
		assertArrayEquals(new int[] {40}, family.values);
		// the project, saved on pause, opens again with the filtered mask and the filter chosen
		controller.pause();
		EditorFixture.waitFor(() -> {
			try (FileInputStream in = new FileInputStream(activity.getFileStreamPath(".dratevan.spice.bmp"))) {
				Bitmap saved = BitmapFactory.decodeStream(in);
				return saved != null && saved.getPixel(5, 5) == BRIGHT;
			} catch (IOException e) {
				return false;
			}
		});
		controller.stop().destroy();
		activity = EditorFixture.openEditor(config).get();
		// The mask loads asynchronously after the editor opens again.
		EditorFixture.waitFor(() -> activity.editorView.getSpiceImg() != null);
		assertEquals("Brighten", ModelOps.currentLayer(activity.getModel()).getStyle().family.name);
		assertEquals(BRIGHT, activity.editorView.getSpiceImg().getBitmap().getPixel(5, 5));
		// setLayer selects Brighten, position 4, from the saved family.
		assertEquals(4, openFilters().getSelectedItemPosition());
	}

	@Test
	public void cancelRestoresTheUnfilteredMask() {
		Gallery gallery = openFilters();
		tap(gallery, 3);
		Bitmap mask = activity.editorView.getSpiceImg().getBitmap();
		EditorFixture.waitFor(() -> mask.getPixel(5, 5) == INVERT);
		activity.findViewById(R.id.EBT_cancel).performClick();
		EditorFixture.idle();
		assertEquals(0, activity.getModel().mode);
		// The opaque half comes back as exact COLOR.
		assertEquals(COLOR, mask.getPixel(5, 5));
		assertEquals(128, Color.alpha(mask.getPixel(30, 5)));
		assertNull(ModelOps.currentLayer(activity.getModel()).getStyle().family);
	}

	/** A job cancelled once its pixels are in the mask puts the unfiltered ones back. */
	@Test
	public void aJobCancelledAfterApplyingRestoresTheBackup() throws Throwable {
		tap(openFilters(), 3);
		Bitmap mask = activity.editorView.getSpiceImg().getBitmap();
		EditorFixture.waitFor(() -> mask.getPixel(5, 5) == INVERT);
		FilterParams params = new FilterParams();
		params.context = activity;
		params.filter = FilterList.items[3];
		params.image = activity.editorView.getSpiceImg();
		params.width = params.height = 40;
		params.view = activity.editorView;
		int[] checks = {0};
		new FilterApplyTask(activity).download(params, new ImportCallback() {
			@Override
			public boolean isCancelled() {
				// Returns false for the first three checks and true on the fourth.
				return ++checks[0] > 3;
			}

			@Override
			public void setProgress(int progress) {
			}
		});
		// 4 shows the task stopped at the first true, after its pixels were already in the mask.
		assertEquals(4, checks[0]);
		assertEquals(COLOR, mask.getPixel(5, 5));
	}

	@Test
	public void eachFilterChangesColourAndKeepsAlpha() {
		int translucent = (COLOR & 0xffffff) | 0x80000000;
		int[][] expected = {
				{COLOR, translucent},
				{Color.rgb(124, 124, 124), 0x807c7c7c},
				{SEPIA, (SEPIA & 0xffffff) | 0x80000000},
				{INVERT, (INVERT & 0xffffff) | 0x80000000},
				{BRIGHT, (BRIGHT & 0xffffff) | 0x80000000},
		};
		// The list must hold exactly these five filters, in this order.
		assertEquals(expected.length, FilterList.items.length);
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals(FilterList.items[i].getName(), expected[i],
					FilterList.items[i].buildPipeline(activity).apply(new int[] {COLOR, translucent}, 2, 1));
		}
		// Brighten's recorded value is what it runs with; clamped at white
		FilterItem brighten = FilterList.items[4];
		FontFamilyProto family = brighten.getDefaultFamily();
		// 100 takes red to 300, clamped to 255; green becomes 200 and blue 150.
		family.values = new int[] {100};
		brighten.apply(family);
		assertEquals(Color.rgb(255, 200, 150), brighten.buildPipeline(activity).apply(new int[] {COLOR}, 1, 1)[0]);
		// The filter items are shared, so Brighten's default is put back for the other tests.
		brighten.apply(brighten.getDefaultFamily());
	}

	@Test
	public void aNewerJobReplacesTheWaitingOne() {
		LatestOnlyQueue<String> queue = new LatestOnlyQueue<>();
		assertTrue(queue.offer("Sepia"));
		// offer returns true even when it replaces the waiting item.
		assertTrue(queue.offer("Invert"));
		assertEquals(1, queue.size());
		assertEquals("Invert", queue.poll());
		assertNull(queue.poll());
	}

	/** Issue 16: with the mask added the bottom row shows its four buttons at their own width with even gaps; one that hides gives the room back. */
	@Test
	public void bottomRowSpreadsItsButtonsEvenly() {
		ViewGroup row = activity.findViewById(R.id.EBT_bottom_buttons);
		assertSpreadEvenly(row, 4);
		activity.findViewById(R.id.EBT_filters).setVisibility(View.GONE);
		EditorFixture.waitForTimed(() -> !row.isLayoutRequested());
		assertSpreadEvenly(row, 3);
	}

	private static void assertSpreadEvenly(ViewGroup row, int visible) {
		View last = null;
		int gap = -1, shown = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			View button = row.getChildAt(i);
			if (button.getVisibility() == View.GONE) continue;
			shown++;
			int width = button.getWidth();
			// Measuring with UNSPECIFIED gives the natural width that the laid-out width must
			// match.
			button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertEquals(button.getMeasuredWidth(), width);
			if (last != null) {
				// The first gap seen sets the one every later pair must match.
				if (gap < 0) gap = button.getLeft() - last.getRight();
				assertEquals(gap, button.getLeft() - last.getRight());
			}
			last = button;
		}
		assertEquals(visible, shown);
		assertTrue(gap > 0);
		// The last right edge may be off by one pixel of rounding per gap.
		assertEquals(row.getWidth() - row.getPaddingRight(), last.getRight(), visible - 1);
	}

	private Gallery openFilters() {
		activity.findViewById(R.id.EBT_filters).performClick();
		EditorFixture.idle();
		// The open tool is the first child of the bottom container, and its gallery is the tool's
		// first child.
		ViewGroup tool = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.EBT_bottom_add)).getChildAt(0);
		return (Gallery) tool.getChildAt(0);
	}

	/** The gallery's click on the item at this position. */
	private static void tap(Gallery gallery, int position) {
		// The item id passed is the position itself.
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
		EditorFixture.idle();
	}

	private static int thumbnailPixel(Gallery gallery, int position) {
		View item = gallery.getAdapter().getView(position, null, gallery);
		android.graphics.drawable.Drawable drawable = ((ImageView) ((ViewGroup) item).getChildAt(0)).getDrawable();
		// Gives 0 while the drawable is not yet a bitmap.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(5, 5) : 0;
	}
}
