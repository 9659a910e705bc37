package com.dratevan.base.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dratevan.base.EditorFixture;
import com.dratevan.base.controls.SpiceBrushView;
import com.dratevan.base.controls.TextControl;
import com.dratevan.comicsmaskfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import com.google.protobuf.nano.MessageNano;

import protobuf.proto.FontStyleProto;
import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import protobuf.proto.StyleGroupProto;
import protobuf.proto.ViewTransform;

/** Issue 5: the editor opens the photo, keeps the project and goes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorProjectTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void opensPhotoBehindConfigWait() throws Exception {
		EditorFixture.writePhoto(context, 64, 48, Color.RED);
		EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
		// With no key the catalogue does not load: LoadPhotoTask keeps waiting and says so.
		String waiting = context.getString(R.string.wait_error_loading_config);
		// The dialog must both be showing and carry the waiting message. The progress dialog alone
		// could belong to another step.
		EditorFixture.waitFor(() -> EditorFixture.progressShowing() && waiting.equals(Shadows.shadowOf(EditorFixture.progressDialog()).getMessage().toString()));
		// This reference is held so the wait below checks this same dialog closing.
		ProgressDialog progress = EditorFixture.progressDialog();
		// Any config releases LoadPhotoTask from its wait.
		activity.getAdManager().setConfig(EditorFixture.config("http://127.0.0.1:1/%s", "1"));
		EditorFixture.waitFor(() -> !progress.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_back_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.EBT_bottom_buttons).getVisibility());
		Bitmap photo = activity.editorView.workImage.getBitmap();
		assertEquals(64, photo.getWidth());
		// These are thresholds rather than exact values, leaving room for rounding in decoding.
		assertTrue(Color.red(photo.getPixel(10, 10)) > 240 && Color.green(photo.getPixel(10, 10)) < 20);
	}

	@Test
	public void keepsProjectOnPauseAndGoesBack() throws Exception {
		// A project left by an earlier session: a mask layer with its snapshot (JPEG, so a fresh PNG
		// one shows the pause wrote it).
		EditorFixture.writePhoto(context, 64, 48, Color.RED);
		ProjectModel saved = new ProjectModel();
		FontStyleProto style = new FontStyleProto();
		style.weight = 1;
		saved.layers = new ViewTransform[] {new ViewTransform().setStyle(style)};
		ModelOps.saveModel(context, saved);
		Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.BLUE);
		// The snapshot is JPEG on purpose: only a new write by the pause turns it into PNG.
		try (FileOutputStream out = context.openFileOutput(".dratevan.spice.bmp", 0)) {
			mask.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ActivityController<EditorActivity> controller = EditorFixture.openEditor(EditorFixture.config("http://127.0.0.1:1/%s", "1"));
		EditorActivity activity = controller.get();
		assertTrue(activity.editorView.layers.get(0) instanceof SpiceBrushView);
		// This adds a text layer and makes it current. It becomes layer 1, so the reopened project
		// has two layers.
		activity.findViewById(R.id.EBT_text).performClick();
		ModelOps.currentLayer(activity.getModel()).getGroup().text = "kept";
		// Full teardown. The project and the snapshot must be on disk once it ends.
		controller.pause().stop().destroy();
		File snapshot = context.getFileStreamPath(".dratevan.spice.bmp");
		// A PNG signature is 8 bytes, so the length check means the second byte is present before
		// isPng reads it.
		EditorFixture.waitFor(() -> snapshot.exists() && snapshot.length() > 8 && isPng(snapshot));

		EditorActivity reopened = EditorFixture.openEditor(EditorFixture.config("http://127.0.0.1:1/%s", "1")).get();
		assertEquals(2, reopened.editorView.layers.size());
		assertTrue(reopened.editorView.layers.get(0) instanceof SpiceBrushView);
		assertEquals("kept", ((TextControl) reopened.editorView.layers.get(1)).settings.text);
		reopened.findViewById(R.id.editor_back_button).performClick();
		assertEquals(StartActivity.class.getName(), Shadows.shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingPhotoReturnsToStart() {
		// No photo was written, so the editor has nothing to open.
		Activity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
		assertEquals(context.getString(R.string.error_photo_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(StartActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void undecodablePhotoShowsDecodeError() throws Exception {
		try (FileOutputStream out = context.openFileOutput(".dratevan.current.bmp", 0)) {
			out.write("not an image".getBytes());
		}
		EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
		// The ad manager appears only after setup, so setConfig must wait for it.
		EditorFixture.waitFor(() -> activity.getAdManager() != null);
		activity.getAdManager().setConfig(EditorFixture.config("http://127.0.0.1:1/%s", "1"));
		EditorFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.error_bitmap_decode), ShadowToast.getTextOfLatestToast());
		assertEquals(StartActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void modelWithTextAndSpiceLayerSavesAndLoadsBack() throws Exception {
		ProjectModel model = ModelOps.loadModel(context);
		// Each field is given a set value so the equality check below covers it.
		model.mode = 5;
		ViewTransform text = ModelOps.createLayer(context, model);
		StyleGroupProto group = ModelOps.createGroup();
		group.text = "Hi";
		group.align = 1;
		// The nested group makes the round trip cover a message inside a message.
		group.previous = ModelOps.createGroup();
		text.setGroup(group);
		// The 3 given here is what spiceIdOfMask must read back below.
		ViewTransform spice = ModelOps.putMaskLayer(context, model, 3);
		spice.closed = true;
		ModelOps.saveModel(context, model);
		ProjectModel loaded = ModelOps.loadModel(context);
		// messageNanoEquals compares the serialised messages, so every set field, nested ones
		// included, must come back.
		assertTrue(MessageNano.messageNanoEquals(model, loaded));
		assertEquals(3, ModelOps.spiceIdOfMask(loaded));
		assertEquals("Hi", loaded.layers[0].getGroup().text);
	}

	private static boolean isPng(File file) {
		try {
			// A PNG file starts 0x89 'P' 'N' 'G' and a JPEG starts 0xFF 0xD8, so the second byte
			// tells them apart.
			return Files.readAllBytes(file.toPath())[1] == 'P';
		} catch (Exception e) {
			return false;
		}
	}
}
