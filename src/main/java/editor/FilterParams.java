package editor;

import android.content.Context;
import android.view.View;

import com.dratevan.base.controls.SpiceBrushView;

import app.download.TaskItem;
import app.effects.FilterItem;

/**
 * One filter job for FilterApplyTask: the filter, the mask whose bitmap receives the result, its
 * size, and the view to redraw.
 */
public class FilterParams extends TaskItem {

	public Context context;

	public FilterItem filter;

	/** The mask layer; its bitmap is width x height pixels. */
	public SpiceBrushView image;

	public int width;

	public int height;

	public View view;
}
