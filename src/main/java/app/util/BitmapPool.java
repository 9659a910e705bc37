package app.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Where BitmapUtil gets its bitmaps from and returns them to.
 */
public interface BitmapPool {
	/**
	 * A new mutable ARGB_8888 bitmap of the given size.
	 */
	Bitmap create(Context context, int width, int height);

	/**
	 * Hands the pool a bitmap that was made elsewhere (decoded, scaled, filtered) and is in use.
	 */
	void release(Context context, Bitmap bitmap);

	/**
	 * The bitmap is no longer used; its pixels are freed.
	 */
	void recycle(Context context, Bitmap bitmap);

	/**
	 * Called when the context (an activity) goes away.
	 */
	void prepare(Context context);
}
