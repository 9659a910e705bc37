/*
 * Three-slide intro screen where every exit starts StartActivity and then finishes itself. The
 * action passed to StartActivity records how the user left: the camera or gallery key from
 * SourceType, or one shared skip action for both Skip and Done.
 */
package com.dratevan.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro3;
import com.dratevan.comicsmaskfree.R;

import intro.IntroSlide;

import app.imagesource.SourceType;

import app.util.UrlOpener;

@SuppressWarnings("deprecation")
public class AppMainIntro extends AppIntro3 {

	private void launchWithAction(String action) {
		Intent mainIntent = new Intent(this, StartActivity.class);
		// CLEAR_TOP reuses an existing StartActivity in the task by removing the activities above
		// it, and finish removes the intro so Back does not return to it.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.setAction(action);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * Takes a View so it has the signature that android:onClick handlers need, as do the two click
	 * handlers below.
	 */
	public void goToPrivacyPolicy(View view) {
		UrlOpener.openPrivacyPolicy(this);
	}

	public void onClickCamera(View view) {
		launchWithAction(SourceType.CAMERA.getKey());
	}

	public void onClickGallery(View view) {
		launchWithAction(SourceType.GALLERY.getKey());
	}

	@Override
	public void onSkipPressed() {
		launchWithAction("com.dratevan.base.intro.skip");
	}

	@Override
	public void onNextPressed() {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		addSlide(IntroSlide.newInstance(R.layout.intro_page1));
		addSlide(IntroSlide.newInstance(R.layout.intro_page2));
		addSlide(IntroSlide.newInstance(R.layout.intro_page3));
	}

	@Override
	public void onDonePressed() {
		launchWithAction("com.dratevan.base.intro.skip");
	}
}
