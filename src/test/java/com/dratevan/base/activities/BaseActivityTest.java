package com.dratevan.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.os.Environment;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.dratevan.base.EditorFixture;
import com.dratevan.comicsmaskfree.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.FirebaseTracker;
import app.core.AppConfig;
import app.core.BaseApplication;
import common.AnalyticsTracker;

/**
 * Issue 11, what every screen does through BaseActivity: ads, event tracking, the options menu and
 * the low-storage warning. Shown on the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {
	private BaseApplication app;
	/**
	 * Captured when the test is built so restoreLocale can undo Locale.setDefault. The default
	 * locale is JVM-wide and would otherwise leak into later tests.
	 */
	private final Locale locale = Locale.getDefault();

	/** Stands in the application's tracker and keeps what reaches it. */
	private static final class Recorder implements AnalyticsTracker {
		/**
		 * Events may be added off the test thread while waitFor polls. A copy-on-write list can be
		 * read during that without ConcurrentModificationException.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();
		public String getTag() { return "Recorder"; }
		public void onEvent(Activity a, String name, String title) { events.add(name + "/" + title); }
		public void onEventWithValue(Activity a, String name, String title, long value) { events.add(name + "/" + title + "/" + value); }
		public void setVariable(Activity a, String name, String value) { events.add(name + "=" + value); }
	}

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// This is far above the low-storage limit, so the warning dialog stays out of tests that
		// don't look for it.
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000); // 390 MB free
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private Recorder track() {
		Recorder recorder = new Recorder();
		// Every event tracked through the application now reaches the recorder instead of the
		// Firebase tracker.
		app.delegate = recorder;
		return recorder;
	}

	/** Builds and prepares the options menu as the window does when the menu button opens it. */
	private Menu openMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// Creation and preparation both run, in the window's order, so the menu shows whatever
		// either step sets.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static void click(Activity activity, Menu menu, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/** The low-storage warning among the dialogs shown, or null. */
	private AlertDialog warning() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The warning is told apart from any other dialog by its message text alone.
			if (dialog instanceof AlertDialog && app.getString(R.string.dns_title).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) return (AlertDialog) dialog;
		}
		return null;
	}

	private String nextUrl(Activity activity) {
		// Each call takes the oldest queued start. Every menu click is followed by one read, so
		// each URL is matched to its own click.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void bannerShowsHidesOnANewIntentAndFullScreenAdsAreTracked() throws Exception {
		Appodeal.initialized = false; // the stand-in's state outlives a test
		// Cleared so the check below shows that this start is the one that set the key.
		Appodeal.appKey = null;
		Recorder recorder = track();
		StartActivity activity = start();
		ViewGroup container = activity.findViewById(R.id.ad_container);
		View banner = container.getChildAt(0);
		assertTrue(banner instanceof BannerView);
		// The banner turns visible later, not during setup, hence the wait.
		EditorFixture.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals("placeholder", Appodeal.appKey);

		// With two gallery apps the gallery source hands its chooser to the screen as a new intent.
		IntentFilter gallery = new IntentFilter(Intent.ACTION_GET_CONTENT);
		gallery.addDataType("image/*");
		EditorFixture.installApp(app, "com.example.gallery", gallery);
		EditorFixture.installApp(app, "com.example.photos", gallery);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartActivityTest.click(activity, activity.getString(R.string.btn_load_gallery));
		EditorFixture.idle();
		// The banner is hidden while the new intent is handled, then shown again.
		assertEquals(View.GONE, banner.getVisibility());
		EditorFixture.waitFor(() -> banner.getVisibility() == View.VISIBLE);

		AppConfig.primaryExtender.requestShow(activity, 7, value -> { });
		// The close event comes last. Once it is in, the earlier show events must already be
		// recorded.
		EditorFixture.waitFor(() -> recorder.events.contains("appodeal/InterstitialClosed/0"));
		assertTrue(recorder.events.containsAll(Arrays.asList("appodeal/showFor/7", "appodeal/InterstitialShown/0")));
	}

	/** Issue 15: the event the editor tracks when a mask is added, and a tracked variable, reach Firebase Analytics. */
	@Test
	public void trackedEventsReachFirebaseAnalytics() throws Exception {
		assertTrue(app.delegate instanceof FirebaseTracker);
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
		assertTrue(analytics.collectionEnabled);
		// Analytics events logged before this point are not this test's; skip(before) below leaves
		// them out.
		int before = analytics.getEvents().size(); // the stand-in's state outlives a test
		EditorFixture.writePhoto(app, 40, 30, Color.RED);
		EditorActivity editor = EditorFixture.openEditor(EditorFixture.serveSpice(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))).get();
		EditorFixture.addMask(editor);
		editor.setTrackingVariable("k", "v");
		EditorFixture.waitFor(() -> "v".equals(analytics.getUserProperties().get("k")));
		Bundle params = analytics.getEvents().stream().skip(before)
				.filter(event -> "spice".equals(event.first)).findFirst().get().second;
		assertEquals("add", params.getString("screen_title"));
		assertEquals(0, params.getLong("value", -1));
	}

	@Test
	public void menuRefreshesTheCacheAndOpensThePages() {
		StartActivity activity = start();
		// The intro is taken off the queue so each nextUrl below reads the menu's own start.
		shadowOf(activity).getNextStartedActivity(); // the intro of a first start
		Menu menu = openMenu(activity);
		click(activity, menu, R.id.menu_cache);
		assertTrue(activity.getSharedPreferences("dratevan.prefs", 0).getBoolean("cacheAll", false));
		click(activity, menu, R.id.menu_facebook);
		assertEquals(activity.getString(R.string.param_url_facebook), nextUrl(activity));
		click(activity, menu, R.id.menu_market);
		assertEquals(activity.getString(R.string.param_url_company_market, activity.getPackageName()), nextUrl(activity));
		click(activity, menu, R.id.menu_privacy);
		assertEquals("http://www.app-vendor.example/privacy.html", nextUrl(activity));
	}

	@Test
	public void marketPageFallsBackToTheWebWithoutAStoreApp() {
		EditorFixture.installBrowserOnly(app);
		StartActivity activity = start();
		click(activity, openMenu(activity), R.id.menu_market);
		assertEquals(activity.getString(R.string.param_url_company_web, activity.getPackageName()), nextUrl(activity));
	}

	@Test
	public void gdprRecallShowsOnlyWhereConsentIsAskedAndRevokesIt() {
		// Consent is asked under a German default locale but not under a US one.
		Locale.setDefault(Locale.US);
		StartActivity activity = start();
		assertFalse(openMenu(activity).findItem(R.id.menu_gdpr_recall).isVisible());

		Locale.setDefault(Locale.GERMANY);
		// A new screen is built so its menu is made under the German locale.
		activity = start();
		Menu menu = openMenu(activity);
		assertTrue(menu.findItem(R.id.menu_gdpr_recall).isVisible());
		click(activity, menu, R.id.menu_gdpr_recall);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.gdpr_recall_text), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditorFixture.idle();
		// The default true makes a missing key fail. Only a stored false passes.
		assertFalse(activity.getSharedPreferences("consent", 0).getBoolean("personalized", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lowStorageWarningSurvivesPauseAndClosesTheScreen() {
		// 100 free blocks is 100 x 4096 = 409,600 bytes, far under the limit.
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100, 100);
		org.robolectric.android.controller.ActivityController<StartActivity> controller =
				Robolectric.buildActivity(StartActivity.class).setup();
		AlertDialog warning = warning();
		// Pausing hides the warning without dismissing it; resuming shows the same dialog again.
		controller.pause();
		assertFalse(warning.isShowing());
		controller.resume();
		assertTrue(warning.isShowing());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditorFixture.idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void cachedPhotoCountsAsFreeSpace() throws Exception {
		EditorFixture.writePhoto(app, 1000, 1000, 0xff336699);
		File photo = app.getFileStreamPath(".dratevan.current.bmp");
		// The photo must be larger than one block so that counting it lifts 12,799 free blocks
		// over the limit.
		assertTrue(photo.length() > ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 12799, 12799); // one block under 50 MB
		start();
		assertNull(warning());
	}
}
