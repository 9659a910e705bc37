package com.dratevan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issue 11, what the application does for the whole process: the log receiver and crash logging.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	/** The app in a process whose platform has already set a crash handler (as Android does). */
	public static class CrashHandledApplication extends Application {
		/**
		 * Written from the crashing thread and read from the test thread.
		 */
		static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

		@Override
		public void onCreate() {
			// Set before super.onCreate(), so the app finds an existing handler that it must pass
			// crashes on to.
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
			super.onCreate();
		}
	}

	private static void broadcast(String tag, String msg, String lvl) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app's receiver.
		app.sendBroadcast(new Intent("com.dratevan.comicsmaskfree.log").setPackage(app.getPackageName())
				.putExtra("tag", tag).putExtra("msg", msg).putExtra("lvl", lvl));
	}

	@Test
	public void logBroadcastsAreLoggedAtInfoAndErrorLevelsOnly() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The receiver is registered asynchronously, so the test waits for it before broadcasting.
		EditorFixture.waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent("com.dratevan.comicsmaskfree.log")).isEmpty());
		// Level "w" is dropped. Its own tag lets the test check for its absence separately.
		broadcast("rxw", "dropped", "w");
		broadcast("rx", "hello", "i");
		broadcast("rx", "failed", "e");
		// The app logs under the given tag with "KS_" prefixed.
		EditorFixture.waitFor(() -> ShadowLog.getLogsForTag("KS_rx").size() == 2);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KS_rx");
		assertTrue(logs.stream().anyMatch(l -> l.type == android.util.Log.INFO && l.msg.equals("hello")));
		assertTrue(logs.stream().anyMatch(l -> l.type == android.util.Log.ERROR && l.msg.equals("failed")));
		// Error lines also go to the Crashlytics log, in the form "E/tag: msg".
		assertTrue(FirebaseCrashlytics.getInstance().getLogs().contains("E/KS_rx: failed"));
		assertTrue(ShadowLog.getLogsForTag("KS_rxw").isEmpty());
	}

	@Test
	@Config(application = CrashHandledApplication.class)
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		RuntimeException crash = new RuntimeException("crash");
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		// join() makes sure the handler has run before the asserts.
		thread.join();
		assertTrue(FirebaseCrashlytics.getInstance().getExceptions().contains(crash));
		// The app records the crash first, then hands it to the handler that was there before it.
		assertEquals(crash, CrashHandledApplication.handedOn.get(0));
	}
}
