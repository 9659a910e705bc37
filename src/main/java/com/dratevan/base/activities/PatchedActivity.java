package com.dratevan.base.activities;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.Locale;

import app.util.GcHelper;
import app.util.Logger;

/**
 * Base activity with workarounds for platform issues
 */
public abstract class PatchedActivity extends TrackedActivity
{
	/**
	 * Cursors passed here are never closed or requeried by the activity, so the caller must close
	 * them itself.
	 */
	@Override
	public void startManagingCursor( Cursor c )
	{
		// Cursors are not managed by the activity
	}

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Runs after attaching so the window surface uses 8 bits per color channel with alpha.
		getWindow().setFormat( PixelFormat.RGBA_8888 );
	}

	/**
	 * Detach drawable callbacks and remove child views in this view hierarchy to allow prompt GC.
	 */
	private void unbindDrawables( View view )
	{
		if ( view.getBackground() != null )
		{
			view.getBackground().setCallback( null );
		}

		if ( view instanceof ViewGroup )
		{
			int i = 0;

			// The child count is read again on every pass rather than cached.
			while ( i < ( ( ViewGroup ) view ).getChildCount() )
			{
				unbindDrawables( ( ( ViewGroup ) view ).getChildAt( i ) );

				++i;
			}
			// AdapterView is skipped because its removeAllViews throws
			// UnsupportedOperationException.
			if ( !( view instanceof AdapterView ) )
			{
				try
				{
					( ( ViewGroup ) view ).removeAllViews();
				}
				catch ( UnsupportedOperationException ignored )
				{
					// Some view groups do not support removing their children
				}
				catch ( Throwable t )
				{
					// Any other failure is logged and teardown of the remaining views goes on.
					Logger.logTaggedError( "PatchedActivity", t, "unbindDrawables" );
				}
			}
		}
	}

	public void onConfigurationChanged( Configuration newConfig )
	{
		String str = newConfig.locale.toString();

		if ( "zh_CN".equals( str ) )
		{
			newConfig.locale = Locale.SIMPLIFIED_CHINESE;
		}
		else if ( "zh_TW".equals( str ) )
		{
			newConfig.locale = Locale.TRADITIONAL_CHINESE;
		}
		else
		{
			newConfig.locale = new Locale( "ru" );
		}
		super.onConfigurationChanged( newConfig );
	}

	@Override protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		try
		{
			Locale localeToSwitchTo = null;

			// Map Chinese regional variants to simplified or traditional Chinese
			String str = Locale.getDefault().toString().toLowerCase( Locale.ENGLISH );

			// The default locale is lower-cased first, so "zh_TW_#Hant" becomes "zh_tw_#hant" and
			// the suffix checks below need no case handling.
			if ( str.startsWith( "zh" ) )
			{
				// e.g. "zh_TW_#Hant" as well as "zh_TW"
				if ( str.endsWith( "tw" ) || str.endsWith( "mo" ) || str.endsWith( "hk" ) || str.endsWith( "hant" ) )
				{
					// zh_TW, zh_MO, zh_HK or *_hant -> zh_TW

					if ( !Locale.getDefault().equals( Locale.TRADITIONAL_CHINESE ) )
						localeToSwitchTo = Locale.TRADITIONAL_CHINESE;
				}
				else
				{
					// any other zh_* -> zh_CN

					if ( !Locale.getDefault().equals( Locale.SIMPLIFIED_CHINESE ) )
						localeToSwitchTo = Locale.SIMPLIFIED_CHINESE;
				}
			}
			if ( localeToSwitchTo != null ) // avoids querying the available locales for other locales
			{
				// Switches only when the target locale is among the available locales; otherwise
				// the default is left as it was.
				for ( Locale loc : Locale.getAvailableLocales() )
				{
					if ( loc.equals( localeToSwitchTo ) )
					{
						Locale.setDefault( localeToSwitchTo );
						Configuration config = new Configuration();
						config.locale = localeToSwitchTo;
						// Besides the process-wide default, the base context resources must be
						// updated too, or strings would still load for the old locale.
						getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics() );
						
						break;
					}
				}
			}
		}
		catch ( Throwable t )
		{
			// Any failure is only logged, and the activity carries on with its current locale.
			Logger.logThrowable( "PatchedActivity", t );
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();

		// Called after super.onDestroy; the content view may already be gone, hence the null
		// check.
		View contentView = findViewById( android.R.id.content );
		if ( contentView != null )
			unbindDrawables( contentView );

		GcHelper.collectGarbage();
	}
}
