package com.dratevan.base;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ConfigEntry;
import app.config.ConfigSection;
import app.config.SpiceConfig;
import app.task.AddSpiceLayerTask;
import app.util.AesStreamCipher;
import app.util.CryptoBase;
import app.util.IoUtils;

/**
 * Test fixture: the editor open on a photo the test makes, behind the catalogue check. The test
 * hands the running SpiceService a SpiceConfig it builds, as SpiceConfigLoader does after a
 * successful decryption; from there the app's own code runs.
 */
public final class EditorFixture {
	private EditorFixture() {
	}

	/** Writes a w x h photo of one colour where the start screen leaves it (JPEG, as ImageImporter writes). */
	public static void writePhoto(Context context, int w, int h, int color) throws Exception {
		// The device has room: Robolectric's StatFs reports none, and the editor warns under 50 MB.
		ShadowStatFs.registerStats(context.getFilesDir(), 100000, 50000, 50000);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// This is the file the editor opens. Mode 0 makes it private to the app.
		try (FileOutputStream out = context.openFileOutput(".dratevan.current.bmp", 0)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/** A catalogue of one section; entries are the ConfigEntry ids (fullName id + ".png"). */
	public static SpiceConfig config(String urlFormat, String... ids) {
		SpiceConfig config = new SpiceConfig();
		// serveSpice encrypts under "test", so this name must match the one the app decrypts with.
		config.name = "test";
		ConfigSection section = new ConfigSection();
		section.urlFormat = urlFormat;
		// The alternate address is the same, so a fallback still reaches the same server.
		section.altUrlFormat = urlFormat;
		section.entries = new ConfigEntry[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ConfigEntry entry = new ConfigEntry();
			entry.id = ids[i];
			// The default fullName. serveSpice replaces it with the SHA-1 name of the plain
			// picture.
			entry.fullName = ids[i] + ".png";
			section.entries[i] = entry;
		}
		config.sections = new ConfigSection[] {section};
		return config;
	}

	/** Starts the editor (the photo must be written first), hands it the config and waits for the photo. */
	public static ActivityController<EditorActivity> openEditor(SpiceConfig config) {
		ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
		EditorActivity activity = controller.get();
		// The ad manager appears asynchronously, and setConfig needs it.
		waitFor(() -> activity.getAdManager() != null);
		activity.getAdManager().setConfig(config);
		// Waits until the photo is loaded and no progress dialog is left.
		waitFor(() -> activity.editorView.workImage != null && activity.editorView.workImage.getBitmap() != null && !progressShowing());
		return controller;
	}

	/**
	 * Serves one spice made from the bitmap from an HTTP server on 127.0.0.1 (port 0), as the
	 * catalogue's host does: the mask the editor loads, encrypted with the app's AesStreamCipher
	 * under the config's name, and the plain picture the galleries show, each named by the SHA-1
	 * of its bytes as the app names its cache files. Returns a one-entry config for it.
	 */
	public static SpiceConfig serveSpice(Bitmap spice) throws Exception {
		return serveSpice(spice, 0);
	}

	/** As serveSpice(spice), on the given port of 127.0.0.1. */
	public static SpiceConfig serveSpice(Bitmap spice, int port) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		spice.compress(Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream mask = new ByteArrayOutputStream();
		// AES/CTR: the cipher's transform with the IV the app derives from the entry's source
		// encrypts as it decrypts.
		new AesStreamCipher("test").decryptStream(new ByteArrayInputStream(png.toByteArray()), mask, CryptoBase.deriveKey("mask"));
		Map<String, byte[]> files = new HashMap<>();
		// The mask is named by the SHA-1 of its encrypted bytes and the picture by that of its
		// plain bytes, as the app names its cache files.
		String id = IoUtils.sha1Of(new ByteArrayInputStream(mask.toByteArray()));
		String full = IoUtils.sha1Of(new ByteArrayInputStream(png.toByteArray()));
		files.put("/" + id, mask.toByteArray());
		files.put("/" + full, png.toByteArray());
		// Port 0 binds a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// A length of -1 sends no body, which is what a 404 needs.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			// Closing ends the exchange, so the client sees the whole response.
			exchange.close();
		});
		server.start();
		// Uses the port actually bound, which matters when 0 was asked for.
		SpiceConfig config = config("http://127.0.0.1:" + server.getAddress().getPort() + "/%s", id);
		config.sections[0].entries[0].fullName = full;
		// Must equal the string passed to deriveKey above, or the app derives a different IV and
		// the mask decodes wrongly.
		config.sections[0].entries[0].source = "mask";
		return config;
	}

	/**
	 * Adds the config's spice 0 as the mask layer the way a pick from the spice gallery does (Add
	 * opens the gallery, which fetches its picture; the pick runs AddSpiceLayerTask) and waits for it.
	 */
	public static void addMask(EditorActivity activity) {
		activity.findViewById(R.id.EBT_add).performClick();
		// Waits for the gallery to fetch spice 0's picture before the pick runs.
		waitFor(() -> activity.getAdManager().getBitmap(activity, 0) != null);
		new AddSpiceLayerTask(activity).execute(0);
		waitFor(() -> activity.editorView.getSpiceImg() != null && activity.getModel().mode == 0 && !progressShowing());
	}

	/** The latest progress dialog a task showed, or null. */
	public static ProgressDialog progressDialog() {
		ProgressDialog result = null;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The last progress dialog shown wins, so older dialogs that have been dismissed are
			// ignored.
			if (dialog instanceof ProgressDialog) result = (ProgressDialog) dialog;
		}
		return result;
	}

	public static boolean progressShowing() {
		return progressDialog() != null && progressDialog().isShowing();
	}

	public static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs another app whose activity (pkg + ".Main") takes the filter's intents. */
	public static void installApp(Context context, String pkg, IntentFilter filter) {
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
		Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/** A browser is the only app for web addresses: starting an intent nothing takes fails, as on a device. */
	public static void installBrowserOnly(Context context) {
		IntentFilter web = new IntentFilter(android.content.Intent.ACTION_VIEW);
		web.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		installApp(context, "com.example.browser", web);
		// Makes startActivity throw when no installed app takes the intent.
		Shadows.shadowOf((android.app.Application) context.getApplicationContext()).checkActivities(true);
	}

	/** As waitFor, with the main looper's clock moving on as the real time does, so delayed posts run too. */
	public static void waitForTimed(BooleanSupplier condition) {
		waitFor(() -> {
			// Each round moves the looper clock 20 ms, in step with the 20 ms sleep.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time, because background threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs posted main-thread work before each check.
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
			try {
				// Gives background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
