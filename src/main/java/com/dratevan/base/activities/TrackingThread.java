/*
 * Background looper thread that receives tracking messages from a TrackedActivity and passes
 * events and variables to the application's AnalyticsTracker. run prepares a Looper, publishes a
 * TrackingHandler in the volatile handler field that the activity polls for, then blocks in
 * Looper.loop until the activity quits it. The activity is held through a WeakReference, and each
 * message is dropped once the activity is collected or finishing. START and STOP only call empty
 * hooks.
 */
package com.dratevan.base.activities;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.core.BaseApplication;
import app.core.Tagged;
import common.AnalyticsTracker;
import app.util.Logger;

class TrackingThread extends Thread implements Tagged
{
    /**
     * Weak, so a running thread does not keep the activity alive.
     */
    private final WeakReference<TrackedActivity> activityRef;

    /**
     * Volatile, so the value written on this thread is seen by the activity's polling loop on the
     * main thread; null until run has prepared the looper.
     */
    public volatile Handler handler;

    public TrackingThread( TrackedActivity activity )
    {
        activityRef = new WeakReference<TrackedActivity>( activity );
    }

    private void reportVariable( final String name, final String value )
    {
        Activity activity = getActivity();
        if ( activity == null ) return;

        // The tracker comes from the application's delegate field, which requires the application
        // to be a BaseApplication; a null delegate is logged and the variable dropped.
        AnalyticsTracker service = ( (BaseApplication)activity.getApplication() ).delegate;
        if ( service == null )
        {
            Logger.logErrorText( this, "No tracking service found" );
            return;
        }
        service.setVariable( activity, name, value );
    }

    private void onLoopExit() {}

    private void onStartTracking() {}

    private void onThreadStarted() {}

    @Override
    public String getTag() { return "TrackingThread"; }

    private TrackedActivity getActivity() { return activityRef.get(); }

    private void reportEvent( String category, String action, long value )
    {
        Activity activity = getActivity();
        if ( activity == null ) return;

        // Same lookup as in reportVariable; a null delegate is logged and the event dropped.
        AnalyticsTracker service = ( (BaseApplication)activity.getApplication() ).delegate;
        if ( service == null )
        {
            Logger.logErrorText( this, "No tracking service found" );
            return;
        }
        service.onEventWithValue( activity, category, action, value );
    }

    private void onStopTracking() {}

    public void run()
    {
        setName( "track" );

        onThreadStarted();

        Looper.prepare();

        // Created after Looper.prepare, so the handler is bound to this thread's looper and its
        // messages are handled here.
        handler = new TrackingHandler( this );

        // Blocks until the looper is quit; isAlive turns false only after run returns.
        Looper.loop();

        onLoopExit();
    }

    enum BundleKey
    {
        VALUE, NAME, CATEGORY, ACTION
    }

    enum MessageType
    {
        START, STOP, SET_VAR, EVENT
    }

    private static class TrackingHandler extends Handler
    {
        private final TrackingThread tracker;

        public TrackingHandler( TrackingThread tracker ) { this.tracker = tracker; }

        public void handleMessage( Message msg )
        {
            Activity activity = tracker.getActivity();
            if ( activity == null ) return;
            // Messages for a finishing activity are ignored as well, including a STOP sent from
            // onStop while it finishes.
            if ( activity.isFinishing() ) return;

            BaseBundle data = msg.getData();

            // arg1 is the ordinal written by TrackedActivity, so both sides rely on the same
            // MessageType order.
            MessageType type = MessageType.values()[msg.arg1];

            switch ( type )
            {
                case START:
                    tracker.onStartTracking();
                    break;
                case STOP:
                    tracker.onStopTracking();
                    break;
                case SET_VAR:
                    tracker.reportVariable( data.getString( BundleKey.NAME.toString() ),
                                            data.getString( BundleKey.VALUE.toString() ) );
                    break;
                case EVENT:
                    // A missing VALUE reads as 0, which is what trackEvent without a value
                    // produces.
                    tracker.reportEvent( data.getString( BundleKey.CATEGORY.toString() ),
                                         data.getString( BundleKey.ACTION.toString() ),
                                         data.getLong( BundleKey.VALUE.toString(), 0 ) );
                    break;
            }
        }
    }
}
