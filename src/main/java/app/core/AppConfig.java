/*
 * Holds global settings: the activity classes to launch, defaulting to the base StartActivity and
 * EditorActivity, and two extender slots that stay null until assigned.
 */
package app.core;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.base.activities.StartActivity;

/**
 * Application-specific activity classes and activity extenders.
 */
public final class AppConfig {
    public static Class<? extends StartActivity> startActivityClass = StartActivity.class;
    public static Class<? extends EditorActivity> editorActivityClass = EditorActivity.class;
    public static ActivityExtender primaryExtender;
    public static ActivityExtender secondaryExtender;
}
