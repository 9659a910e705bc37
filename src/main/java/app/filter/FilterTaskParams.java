package app.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import download.TaskParams;

/**
 * Carries the context and drawable alongside the base task parameters.
 */
public class FilterTaskParams extends TaskParams {

	public Context context;

	public Drawable drawable;
}
