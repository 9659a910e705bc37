/*
 * Start screen that turns a chosen image source into an editor launch. A source is picked either
 * by an intent action in initialize or by a result in onActivityResult. The matching ImageSource
 * loads the image, and launchEditor then opens the editor class named in AppConfig. The photo
 * output Uri lives in sourcePhotoUri: getOutputUri hands it out, the instance state saves and
 * restores it, and it is cleared when the editor starts. Unless an external launch is in progress,
 * onStart reloads the source previews and optional house ads, and on its first run checks for a
 * new readme before ActivityHelper.init; onStop clears the previews.
 */
package com.dratevan.base.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dratevan.base.controls.HouseadsView;
import com.dratevan.base.controls.ImageSourceView;
import com.dratevan.comicsmaskfree.R;

import java.util.Locale;

import app.core.ActivityExtender;
import app.core.AppConfig;
import app.imagesource.ImageSource;
import app.imagesource.MessageIdException;
import app.imagesource.SourceCallback;
import app.imagesource.SourceType;
import app.util.ActivityHelper;
import app.util.GcHelper;
import app.util.ReadmeHelper;
import app.util.StringUtils;

public final class StartActivity extends BaseActivity implements SourceCallback
{
	/**
	 * Set on the first onStart, so the readme check and ActivityHelper.init run once per activity
	 * instance.
	 */
	private boolean initialized;

	/**
	 * Output location for the photo source
	 */
	private Uri sourcePhotoUri;

	/**
	 * Pass the result to the matching image source and launch the editor once the image is loaded
	 */
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		GcHelper.collectGarbage();

		// The request code minus 10 is used as the SourceType ordinal, e.g. request code 12
		// selects SourceType.values()[2].
		SourceType sourceType = SourceType.values()[ requestCode - 10 ];

		ImageSource source = sourceType.getSource();

		if ( source.checkResult( this, resultCode ) )
		{
			// The event action is the source label lowercased, with each run of whitespace turned
			// into one underscore, e.g. "Photo Gallery" becomes "photo_gallery".
			trackEvent( "source", getResources().getString( sourceType.getLabelRes() ).toLowerCase( Locale.ENGLISH ).replaceAll( "\\s+", "_" ) );

			try
			{
				// The editor starts only when loadImage returns true; a MessageIdException is
				// shown as a long toast instead.
				if ( source.loadImage( this, this, data, requestCode ) )
				{
					launchEditor( sourceType );
				}
			}
			catch ( MessageIdException e )
			{
				showLongToastRes( e.getMessageId() );
			}
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );

		// Only request code 10002 with its first permission granted relaunches the camera source;
		// a denial or an empty result array does nothing here.
		if ( requestCode == 10002 && grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
		{
			GcHelper.collectGarbage();

			try
			{
				SourceType.CAMERA.getSource().launch( this, this );
			}
			catch ( MessageIdException e )
			{
				showToastRes( e.getMessageId() );
				logException( e );
			}
		}
	}

	protected void onRestoreInstanceState( final Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );

		// Restores the Uri saved in onSaveInstanceState, so a source result that arrives after the
		// activity was recreated still finds its output location.
		if ( savedInstanceState.containsKey( "sourcePhotoUri" ) )
			sourcePhotoUri = Uri.parse( savedInstanceState.getString( "sourcePhotoUri" ) );
	}

	protected void onSaveInstanceState( final Bundle outState )
	{
		super.onSaveInstanceState( outState );
		if ( sourcePhotoUri != null )
			outState.putString( "sourcePhotoUri", sourcePhotoUri.toString() );
	}

	/**
	 * Load the source previews and, on the first start, show the readme
	 */
	@Override protected void onStart()
	{
		super.onStart();

		if ( !launchingExternal )
		{
			( ( ImageSourceView ) findViewById( R.id.image_source_view ) ).loadPreview();

			if ( getResources().getBoolean( R.bool.houseads ) )
			{
				HouseadsView adsView = findViewById( R.id.houseads_view );
				if ( adsView != null ) adsView.loadRandomAd();
			}

			if ( !initialized )
			{
				initialized = true;
				// When a new readme exists, it is shown first and ActivityHelper.init runs from
				// its callback; otherwise the readme is marked seen and init runs at once.
				if ( ReadmeHelper.hasNewReadme( this, ".dratevan.current.bmp" ) )
				{
					ReadmeHelper.showUpdate( this, new Runnable()
					{
						@Override public void run()
						{
							ActivityHelper.init( StartActivity.this );
						}
					} );
				}
				else
				{
					ReadmeHelper.markSeen( this );
					ActivityHelper.init( this );
				}
			}
		}
	}

	@Override protected void onStop()
	{
		super.onStop();

		( ( ImageSourceView ) findViewById( R.id.image_source_view ) ).clearPreview();
	}

	public Uri getOutputUri()
	{
		return sourcePhotoUri;
	}

	protected ActivityExtender getPresenter()
	{
		return AppConfig.primaryExtender;
	}

	public void launchEditor( SourceType source )
	{
		Intent intent = new Intent( this, AppConfig.editorActivityClass );

		// Clears the output Uri and sets launchingExternal, so onStart skips the preview, ads and
		// readme work while the flag stays set.
		setOutputUri( null );

		launchingExternal = true;

		startActivity( intent );
	}

	protected void refreshCache()
	{
		// Only stores the cacheAll flag; apply writes it asynchronously, and the caching itself is
		// left to whatever code reads that preference.
		SharedPreferences.Editor editor = getSharedPreferences( "dratevan.prefs", Context.MODE_PRIVATE ).edit();
		editor.putBoolean( "cacheAll", true );
		editor.apply();

		showLongToastRes( R.string.msg_caching_scheduled );
	}

	public void setOutputUri( Uri uri )
	{
		sourcePhotoUri = uri;
	}

	protected void initialize( Bundle savedInstanceState )
	{
		setContentView( R.layout.start );

		SharedPreferences prefs = getSharedPreferences( "dratevan.prefs", MODE_PRIVATE );

		// The intro path runs only when the file .dratevan.current.bmp is absent and skipIntro has
		// not been stored; otherwise initialize does nothing beyond setting the layout.
		if ( !getFileStreamPath( ".dratevan.current.bmp" ).exists() && !prefs.getBoolean( "skipIntro", false ) )
		{
			Intent intent = getIntent();

			if ( intent != null )
			{
				String action = intent.getAction();

				// The skip action stores skipIntro, so later starts bypass this whole branch.
				if ( "com.dratevan.base.intro.skip".equals( action ) )
				{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean( "skipIntro", true );
					editor.apply();
					return; // Do NOT launch intro
				}
				else if ( StringUtils.isNotEmpty( action ) )
				{
					// An action that matches a SourceType key launches that source directly and
					// opens EditorActivity when launch returns true; an unknown action falls
					// through to the intro.
					SourceType source = SourceType.fromKey( action );

					if ( source != null )
					{
						GcHelper.collectGarbage();

						try
						{
							if ( source.getSource().launch( this, this ) )
							{
								startActivity( new Intent( this, EditorActivity.class ) );
							}
						}
						catch ( MessageIdException e )
						{
							showToastRes( e.getMessageId() );
							logException( e );
						}
						return; // We've either performed the action or showed an error
					}
				}
			}
			startActivity( new Intent( getApplicationContext(), AppMainIntro.class ) ); // Show the intro when no source action was handled
		}
	}

	@Override public void afterCreate()
	{
	}
}
