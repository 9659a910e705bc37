package com.dratevan.base.controls;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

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
import org.robolectric.shadows.ShadowDialog;

import protobuf.proto.ModelOps;
import protobuf.proto.ViewTransform;

/**
 * Issue 7: editing the mask layer over the photo with touches and the layer toolbar. The editor
 * opens on a 64x48 photo (fit at scale 5 on the 320x470 screen, centred at 160,235) with a 40x40
 * mask, red on its left half and blue on its right (fit at scale 6.4, same centre).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerEditingTest {
	private ActivityController<EditorActivity> controller;
	private EditorActivity activity;
	private ImageEditorView view;

	@Before
	public void openWithMask() throws Exception {
		EditorFixture.writePhoto(RuntimeEnvironment.getApplication(), 64, 48, Color.GRAY);
		Bitmap spice = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		spice.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++) for (int y = 0; y < 40; y++) spice.setPixel(x, y, Color.RED);
		controller = EditorFixture.openEditor(EditorFixture.serveSpice(spice));
		activity = controller.get();
		EditorFixture.addMask(activity);
		view = activity.editorView;
	}

	@Test
	public void moveScaleRotate() {
		ViewTransform mask = activity.getModel().layers[0];
		float fit = mask.endX;
		// the photo outside the mask: the photo and its layer move together
		drag(10, 130, 30, 140);
		assertEquals(180, activity.getModel().source.startX, 0.01);
		assertEquals(245, activity.getModel().source.startY, 0.01);
		assertEquals(180, mask.startX, 0.01);
		assertEquals(245, mask.startY, 0.01);
		// one finger on the mask moves the mask only
		drag(180, 300, 190, 290);
		assertEquals(190, mask.startX, 0.01);
		assertEquals(235, mask.startY, 0.01);
		assertEquals(180, activity.getModel().source.startX, 0.01);
		// two fingers 80 apart end 120 apart and turned a quarter
		touch(MotionEvent.ACTION_DOWN, 150, 235);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 235, 230, 235);
		touch(MotionEvent.ACTION_MOVE, 190, 175, 190, 295);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 175, 190, 295);
		touch(MotionEvent.ACTION_UP, 190, 175);
		assertEquals(fit * 1.5f, mask.endX, 0.001);
		assertEquals(Math.PI / 2, mask.endY, 0.001);
		assertEquals(190, mask.startX, 0.01);
		assertEquals(235, mask.startY, 0.01);
		// the placement is the saved one
		controller.pause();
		EditorFixture.waitFor(() -> ModelOps.loadModel(activity).layers.length == 1
				&& ModelOps.loadModel(activity).layers[0].endY == mask.endY);
	}

	@Test
	public void eraseAndRestore() {
		click(R.id.editortoolbar_btn_erase_spice);
		assertEquals(1, activity.getModel().mode);
		assertHelpShown(R.id.dialog_help_erase_text);
		View bar = activity.findViewById(R.id.editortoolbar_brush_size_bar);
		assertTrue(bar.isShown());
		slide(bar, 1);
		assertEquals(61, activity.getModel().brushSize);
		// from the mask's centre (bitmap 20,20) 80 px right (bitmap 32.5,20)
		drag(160, 235, 240, 235);
		Bitmap mask = view.getSpiceImg().getBitmap();
		assertEquals(0, Color.alpha(mask.getPixel(20, 20)));
		assertEquals(0, Color.alpha(mask.getPixel(36, 20)));
		assertEquals(Color.BLUE, mask.getPixel(36, 2));

		click(R.id.editortoolbar_btn_restore_spice);
		assertEquals(2, activity.getModel().mode);
		assertHelpShown(R.id.dialog_help_restore_text);
		drag(160, 235, 160, 235);
		assertEquals(Color.BLUE, mask.getPixel(20, 20));
		assertEquals(0, Color.alpha(mask.getPixel(36, 20)));
	}

	@Test
	public void flip() {
		click(R.id.editortoolbar_btn_flip_spice);
		assertTrue(activity.getModel().layers[0].closed);
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// the mask's left quarter now shows its blue right half, and the right quarter red
		assertEquals(Color.BLUE, screen.getPixel(100, 235));
		assertEquals(Color.RED, screen.getPixel(220, 235));
	}

	@Test
	public void deleteLastLayerEndsInMoveMode() {
		click(R.id.editortoolbar_btn_erase_spice);
		click(R.id.editortoolbar_btn_remove_spice);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dds_btn_yes_title), org.robolectric.Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditorFixture.idle();
		assertEquals(0, activity.getModel().layers.length);
		assertTrue(view.layers.isEmpty());
		assertEquals(0, activity.getModel().mode);
		assertFalse(activity.topToolbar.isShown());
	}

	@Test
	public void touchBringsLayerToFront() {
		click(R.id.EBT_text);
		click(R.id.EBT_accept);
		assertTrue(ModelOps.currentLayer(activity.getModel()).hasGroupCase());
		// the mask below the text
		drag(160, 340, 160, 340);
		assertTrue(ModelOps.currentLayer(activity.getModel()).hasStyleCase());
		assertTrue(view.layers.get(view.layers.size() - 1) instanceof SpiceBrushView);
	}

	@Test
	public void pinchWithFingersTogetherOrAfterALiftDoesNotJump() {
		ViewTransform mask = activity.getModel().layers[0];
		float fit = mask.endX;
		// fingers 4 px apart: too close to measure a scale from
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 235, 164, 235);
		touch(MotionEvent.ACTION_MOVE, 160, 235, 200, 275);
		assertEquals(fit, mask.endX, 0.0001);
		assertEquals(0, mask.endY, 0.0001);
		assertEquals(178, mask.startX, 0.01);
		// the first finger lifts: the second carries on from where the layer is
		touch(MotionEvent.ACTION_POINTER_UP, 160, 235, 200, 275);
		touch(MotionEvent.ACTION_MOVE, 210, 275);
		touch(MotionEvent.ACTION_UP, 210, 275);
		assertEquals(188, mask.startX, 0.01);
		assertEquals(255, mask.startY, 0.01);
	}

	@Test
	public void restoreOnlyWhereAllowedAndHelpOnce() {
		click(R.id.editortoolbar_btn_erase_spice);
		Dialog help = ShadowDialog.getLatestDialog();
		help.dismiss();
		click(R.id.editortoolbar_btn_remove_spice);
		ShadowDialog.getLatestDialog().dismiss();
		click(R.id.editortoolbar_btn_erase_spice);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a mask whose options do not allow restoring: the button does nothing
		activity.getModel().layers[0].getStyle().italic = false;
		activity.refreshViews();
		assertFalse(activity.findViewById(R.id.editortoolbar_btn_restore_spice).isEnabled());
		click(R.id.editortoolbar_btn_restore_spice);
		assertEquals(1, activity.getModel().mode);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void brushBarKeepsBrushSizeAndOnlyBrushModesDraw() {
		click(R.id.editortoolbar_btn_erase_spice);
		SeekBar bar = activity.findViewById(R.id.editortoolbar_brush_size_bar);
		slide(bar, 0.5f);
		int progress = bar.getProgress();
		assertTrue(progress > 0 && progress < 60);
		assertEquals(progress + 1, activity.getModel().brushSize);
		// the toolbar's refresh shows the size without changing it
		activity.refreshViews();
		assertEquals(progress, bar.getProgress());
		assertEquals(progress + 1, activity.getModel().brushSize);
		// the spice gallery open (mode 3): a touch draws nothing
		click(R.id.EBT_add);
		drag(160, 235, 200, 235);
		assertEquals(Color.BLUE, view.getSpiceImg().getBitmap().getPixel(20, 20));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		EditorFixture.idle();
	}

	private void assertHelpShown(int textId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(textId));
		dialog.dismiss();
	}

	/** A finger down and up at this fraction of the bar's width. */
	private static void slide(View bar, float fraction) {
		EditorFixture.idle();
		float x = (bar.getWidth() - 1) * fraction, y = bar.getHeight() / 2f;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			MotionEvent evt = MotionEvent.obtain(0, 0, action, x, y, 0);
			bar.dispatchTouchEvent(evt);
			evt.recycle();
		}
	}

	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Sends the editor view a touch with one pointer per x,y pair. */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		MotionEvent evt = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(evt);
		evt.recycle();
		EditorFixture.idle();
	}
}
