package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;

import com.dratevan.base.EditorFixture;
import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.core.BaseApplication;

/**
 * Issue 11: the integrity check the editor starts. This build has no key, so the check must fail
 * and leave the user only the integrity dialog's ways out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntegrityTest {

	private static AlertDialog integrityDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Matched by title and by being shown, since other dialogs may have been shown
			// earlier.
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& "Error during integrity validation".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void withNoKeyTheCheckFailsAndOnlyTheDialogRemains() throws Exception {
		// The dialog's guard is process-wide; an editor opened by an earlier test in this JVM left it set.
		Field shown = IntegrityDialogs.class.getDeclaredField("dialogShown");
		shown.setAccessible(true);
		// A static field, so the target object is null.
		shown.set(null, false);

		EditorFixture.writePhoto(RuntimeEnvironment.getApplication(), 64, 48, Color.GRAY);
		EditorActivity editor = EditorFixture.openEditor(EditorFixture.config("http://127.0.0.1:1/%s")).get();
		EditorFixture.waitFor(() -> integrityDialog() != null);
		AlertDialog dialog = integrityDialog();
		// Not cancellable, so only the dialog's buttons lead out of it.
		assertFalse(shadowOf(dialog).isCancelable());
		// A failed check leaves the application uninitialised and no plugin class loaded.
		assertFalse(BaseApplication.initialized);
		assertNull(PluginLoader.pluginClass);

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditorFixture.idle();
		Intent store = shadowOf(editor).getNextStartedActivity();
		// The positive button opens this package's store page and finishes the editor.
		assertEquals(editor.getString(R.string.param_url_item_market, editor.getPackageName()), store.getDataString());
		assertTrue(editor.isFinishing());
	}
}
