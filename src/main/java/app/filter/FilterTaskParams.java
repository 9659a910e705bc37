/*
 * Task item that carries a Context and a Drawable in public, mutable fields.
 */
package app.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.download.TaskItem;

public class FilterTaskParams extends TaskItem {

	public Context context;

	public Drawable drawable;
}
