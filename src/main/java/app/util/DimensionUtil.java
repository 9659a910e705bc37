package app.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public final class DimensionUtil {
	/**
	 * The result is truncated toward zero, e.g. 1.5 dip at density 1.5 gives 2.25, so 2 pixels.
	 */
	public static final int dipToPixels(float dip, DisplayMetrics displayMetrics) {
		int pixels = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
		return pixels;
	}
	
	public static final int viewDipToPixels(float dip, View view) {
		final DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
		return dipToPixels(dip, displayMetrics);
	}
}
