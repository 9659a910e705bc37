package app.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapScaler {

	/**
	 * With interpolate, each side is halved step by step until it reaches the target, e.g. 1000 to
	 * 300 goes 500 then 300, and a side not above its target goes straight to it; without it, the
	 * bitmap is scaled once straight to the target. The input bitmap is never recycled here.
	 */
	public static Bitmap scaleDown(Context context, Bitmap bitmap, int width, int height, boolean interpolate) {
		final int w0 = interpolate ? bitmap.getWidth() : width;
		final int h0 = interpolate ? bitmap.getHeight() : height;

		Bitmap result = bitmap;
		for (int w = w0, h = h0; ;) {
			if (interpolate && w > width) {
				w /= 2;
				if (w < width) w = width;
			} else w = width;
			if (interpolate && h > height) {
				h /= 2;
				if (h < height) h = height;
			} else h = height;
			final Bitmap scaled = scaleTo(context, result, w, h);
			// Recycles only the steps in between, never the caller's bitmap.
			if (result != bitmap) {
				BitmapUtil.bitmapPool.recycle(context, result);
				result = null;
			}
			result = scaled;
			if (w == width && h == height)
				break;
		}
		return result;
	}

	private static Bitmap scaleTo(Context context, Bitmap src, int w, int h) {
		final Bitmap result = Bitmap.createScaledBitmap(src, w, h, false);
		BitmapUtil.bitmapPool.release(context, result);
		return result;
	}
}
