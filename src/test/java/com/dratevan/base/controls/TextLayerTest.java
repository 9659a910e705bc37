package com.dratevan.base.controls;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratevan.base.EditorFixture;
import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.util.TextMeasure;
import edit.SpiceEditView;
import protobuf.proto.ModelOps;
import protobuf.proto.StyleGroupProto;

/** Issue 8: text layers are added, typed, styled, accepted or cancelled, edited, kept and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayerTest {
	private EditorActivity activity;

	@Before
	public void openEditor() throws Exception {
		// 320 wide: the photo is shown at scale 1 on Robolectric's 320-pixel screen.
		EditorFixture.writePhoto(RuntimeEnvironment.getApplication(), 320, 240, Color.RED);
		activity = EditorFixture.openEditor(EditorFixture.config("http://127.0.0.1:1/%s", "1")).get();
	}

	@Test
	public void addTextPutsAppNameLayerAQuarterDownAndOpensTool() {
		click(R.id.EBT_text);
		BackgroundImageView photo = activity.editorView.workImage;
		TextControl text = (TextControl) activity.editorView.layers.get(0);
		assertEquals(photo.top + (photo.bottom - photo.top) / 4, text.transform.startY, 1f);
		assertEquals("", text.settings.text);
		assertTrue(countPixels(render(), Color.WHITE, text) > 20);
		assertEquals(5, activity.getModel().mode);
		assertEquals(R.id.text_typewrighter, tool().getState());
		assertEquals(View.GONE, activity.findViewById(R.id.EBT_bottom_buttons_apply).getVisibility());
	}

	@Test
	public void typingAndStyleButtonsChangeAndRedrawTheLayer() {
		click(R.id.EBT_text);
		int appNameWidth = textLayer().width;
		type("Hi");
		assertEquals("Hi", textLayer().settings.text);
		assertTrue(textLayer().width < appNameWidth);
		LinearLayout tool = tool();
		tool.getChildAt(2).performClick(); // colour: white -> black
		tool.getChildAt(3).performClick(); // alignment
		tool.getChildAt(1).performClick(); // font
		settle();
		StyleGroupProto style = textLayer().settings;
		assertEquals(Color.BLACK, style.color);
		assertEquals(1, style.align);
		assertEquals(1, style.fontId);
		// Drawn in black over the photo, on one line inside the layer's bounds.
		Bitmap shot = render();
		int inside = countPixels(shot, Color.BLACK, textLayer());
		assertTrue(inside > 20);
		assertEquals(inside, countPixels(shot, Color.BLACK, activity.editorView.workImage));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.EBT_bottom_buttons_apply).getVisibility());
	}

	@Test
	public void acceptKeepsTextAndCancelRemovesNewLayer() {
		click(R.id.EBT_text);
		type("Keep");
		((EditText) activity.findViewById(R.id.text_typewrighter)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.EBT_accept).getVisibility());
		click(R.id.EBT_accept);
		assertEquals(0, activity.getModel().mode);
		assertEquals("Keep", textLayer().settings.text);
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.EBT_bottom_add)).getChildCount());

		click(R.id.EBT_text);
		click(R.id.EBT_cancel);
		assertEquals(1, activity.getModel().layers.length);
		assertEquals(1, activity.editorView.layers.size());
		assertEquals("Keep", textLayer().settings.text);
	}

	@Test
	public void editExistingTextThenCancelRestoresItsStyle() {
		click(R.id.EBT_text);
		type("One");
		click(R.id.EBT_accept);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editortoolbar_btn_edit_text).getVisibility());
		click(R.id.editortoolbar_btn_edit_text);
		assertEquals(5, activity.getModel().mode);
		assertEquals("One", ((EditText) activity.findViewById(R.id.text_typewrighter)).getText().toString());
		type("Two");
		tool().getChildAt(2).performClick();
		settle();
		assertEquals("Two", textLayer().settings.text);
		click(R.id.EBT_cancel);
		assertEquals("One", textLayer().settings.text);
		assertEquals(Color.WHITE, textLayer().settings.color);
		assertSame(textLayer().settings, ModelOps.currentLayer(activity.getModel()).getGroup());
	}

	@Test
	public void textIsDrawnIntoTheSavedImage() {
		click(R.id.EBT_text);
		type("Saved");
		click(R.id.EBT_accept);
		assertTrue(countPixels(activity.editorView.renderToBitmap(), Color.WHITE, null) > 20);
	}

	/** Each further line of text adds one line's spacing to the measured height. */
	@Test
	public void eachLineAddsOneLineSpacing() {
		Paint paint = new Paint();
		paint.setTextSize(40);
		Rect one = new Rect(), three = new Rect();
		TextMeasure.measureText("gy", paint, one);
		TextMeasure.measureText("gy\ngy\ngy", paint, three);
		assertEquals(one.height() + 2 * (int) paint.getFontSpacing(), three.height());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.text_typewrighter)).setText(text);
		settle();
	}

	/** Runs the tool's delayed reload. */
	private void settle() {
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private SpiceEditView tool() {
		return (SpiceEditView) ((LinearLayout) activity.findViewById(R.id.EBT_bottom_add)).getChildAt(0);
	}

	private TextControl textLayer() {
		return (TextControl) activity.editorView.layers.get(activity.editorView.layers.size() - 1);
	}

	private Bitmap render() {
		View view = activity.editorView;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Pixels of the colour within the control's bounds, or in the whole bitmap for null. */
	private static int countPixels(Bitmap bitmap, int color, BaseControl control) {
		int count = 0;
		int bottom = control == null ? bitmap.getHeight() : Math.min(bitmap.getHeight(), (int) control.bottom);
		int right = control == null ? bitmap.getWidth() : Math.min(bitmap.getWidth(), (int) control.right);
		for (int y = control == null ? 0 : Math.max(0, (int) control.top); y < bottom; y++) {
			for (int x = control == null ? 0 : Math.max(0, (int) control.left); x < right; x++) {
				if (bitmap.getPixel(x, y) == color) count++;
			}
		}
		return count;
	}
}
