/*
 * Forwards analytics events, tracking variables and start/stop notices to a TrackingThread through
 * its Handler. Each Message carries the MessageType ordinal in arg1 and its fields in a Bundle
 * keyed by BundleKey names. The thread starts in onCreate, and its looper is quit in onDestroy.
 * Until the handler exists, or once the thread has died, getHandler returns null and every send is
 * silently dropped.
 */
package com.dratevan.base.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class TrackedActivity extends LoggedActivity
{
	private TrackingThread trackingThread;

	private void sendEvent( String category, String action, boolean hasNumericValue, long numericValue )
	{
		Handler handler = getHandler();
		if ( handler == null ) return;

		Message message = handler.obtainMessage();
		message.arg1 = TrackingThread.MessageType.EVENT.ordinal();

		Bundle data = new Bundle();
		data.putString( TrackingThread.BundleKey.CATEGORY.toString(), category );
		data.putString( TrackingThread.BundleKey.ACTION.toString(), action );
		// VALUE is written only by trackEventWithValue; the thread reads it with a default of 0,
		// so trackEvent and a value of 0 arrive the same.
		if ( hasNumericValue ) data.putLong( TrackingThread.BundleKey.VALUE.toString(), numericValue );
		message.setData( data );

		handler.sendMessage( message );
	}

	private void sendLifecycle( boolean start )
	{
		Handler handler = getHandler();
		if ( handler == null ) return;

		Message message = handler.obtainMessage();
		message.arg1 = start ? TrackingThread.MessageType.START.ordinal() : TrackingThread.MessageType.STOP.ordinal();

		handler.sendMessage( message );
	}

	private Handler getHandler()
	{
		// The isAlive check stops sends after onDestroy has quit the looper and run has returned.
		return trackingThread != null && trackingThread.isAlive() ? trackingThread.handler : null;
	}

	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		try
		{
			// Start tracking thread
			trackingThread = new TrackingThread( this );
			trackingThread.start();

			// Ensure it is ready to handle messages
			int x = 0;
			// Polls up to ten times at 100 ms, about one second, for run to publish its handler.
			// If it is still null afterwards, messages are dropped until it appears, because
			// getHandler rereads the field on each send.
			while ( null == trackingThread.handler )
			{
				if ( ++x > 10 ) break;
				try
				{
					Thread.sleep( 100L );
				}
				catch ( InterruptedException ignored )
				{
					// On interrupt the wait ends, but the tracking thread keeps running.
					return; // cant continue
				}
			}
		}
		catch ( Throwable t )
		{
			logException( t );
		}
	}

	/**
	 * Shutdown the tracking thread
	 */
	protected void onDestroy()
	{
		Handler handler = getHandler();
		if ( handler != null )
		{
			// Quitting the looper makes Looper.loop return so run ends; messages still queued are
			// discarded.
			handler.getLooper().quit();
		}
		super.onDestroy();
	}

	protected void onStart()
	{
		super.onStart();

		sendLifecycle( true );
	}

	protected void onStop()
	{
		super.onStop();

		sendLifecycle( false );
	}

	/**
	 * Send an event to the tracker for processing.
	 */
	public void trackEventWithValue( String category, String action, long value )
	{
		sendEvent( category, action, true, value );
	}

	/**
	 * Send an event to the tracker for processing.
	 */
	public void trackEvent( String category, String action )
	{
		sendEvent( category, action, false, 0 );
	}

	public void setTrackingVariable( String key, String value )
	{
		Handler handler = getHandler();
		if ( handler == null ) return;

		Message message = handler.obtainMessage();
		message.arg1 = TrackingThread.MessageType.SET_VAR.ordinal();

		Bundle data = new Bundle();
		data.putString( TrackingThread.BundleKey.NAME.toString(), key );
		// Here VALUE holds a String, while EVENT messages store a long under the same key; the
		// type in arg1 decides which way the thread reads it.
		data.putString( TrackingThread.BundleKey.VALUE.toString(), value );

		message.setData( data );

		handler.sendMessage( message );
	}
}
