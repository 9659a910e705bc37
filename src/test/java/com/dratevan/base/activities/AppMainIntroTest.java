package com.dratevan.base.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dratevan.base.EditorFixture;
import com.dratevan.comicsmaskfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import app.imagesource.SourceType;

/** Job 1 of the start issue: the intro on a first start, its buttons and what StartActivity does with them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppMainIntroTest {
	@Before
	public void setUp() {
		// Without mounted shared storage a source sends no picker (see
		// StartActivityTest.storageMissing), so the Gallery step would find nothing to check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The first start opens the intro; a user reads the slides, opens the privacy link and picks Gallery. */
	@Test
	public void firstStartIntroLeadsToGalleryPicker() {
		AppMainIntro intro = openIntro();
		StartActivityTest.click(intro, "Next");
		EditorFixture.idle();
		intro.findViewById(R.id.intro_privacy_button).performClick();
		// The privacy link is sent as a plain VIEW intent. Reading it here also takes it off the
		// queue, so the read after Gallery sees the intro's own next start.
		assertEquals(Intent.ACTION_VIEW, shadowOf(intro).getNextStartedActivity().getAction());
		StartActivityTest.click(intro, "Next");
		EditorFixture.idle();
		intro.findViewById(R.id.intro_gallery_button).performClick();
		assertTrue(intro.isFinishing());

		// The intro hands the chosen source back to StartActivity as the action of the intent it
		// starts.
		Intent back = shadowOf(intro).getNextStartedActivity();
		assertEquals(SourceType.GALLERY.getKey(), back.getAction());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, back).setup().get();
		IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// This is the same request code a Gallery click on the start screen uses
		// (StartActivityTest.galleryPickOpensEditor).
		assertEquals(12, pick.requestCode);
	}

	/** Skip is remembered: the start it leads to and every later start show no intro. */
	@Test
	public void skipIsRemembered() {
		AppMainIntro intro = openIntro();
		StartActivityTest.click(intro, "Skip");
		Intent back = shadowOf(intro).getNextStartedActivity();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, back).setup().get();
		// The start that Skip leads to opens no intro.
		assertNull(shadowOf(start).getNextStartedActivity());
		assertTrue(start.getSharedPreferences("dratevan.prefs", Context.MODE_PRIVATE).getBoolean("skipIntro", false));
		// A fresh start with no intent has only the stored flag to go by, and it still opens no
		// intro.
		StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	/**
	 * This opens the intro as a first start does, so skipIntro must not be set before it runs.
	 */
	private static AppMainIntro openIntro() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent introIntent = shadowOf(start).getNextStartedActivity();
		assertEquals(AppMainIntro.class.getName(), introIntent.getComponent().getClassName());
		AppMainIntro intro = Robolectric.buildActivity(AppMainIntro.class, introIntent).setup().get();
		EditorFixture.idle();
		return intro;
	}
}
