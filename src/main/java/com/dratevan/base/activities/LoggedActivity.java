/*
 * Gives each activity a log tag equal to its runtime class's simple name, e.g. "EditorActivity",
 * and sends errors to Logger with that activity as the source.
 */
package com.dratevan.base.activities;

import android.app.Activity;

import app.util.Logger;

import app.core.Tagged;

public abstract class LoggedActivity extends Activity implements Tagged {

    @Override
    public String getTag(){
        return getClass().getSimpleName();
    }

    public void logError(Throwable e, String message){
        Logger.logError(this, e, message);
    }

    public void logException(Throwable e){
        Logger.logObjectError(this, e);
    }
}
