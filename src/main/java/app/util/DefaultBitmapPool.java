package app.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Keeps no bitmaps: each one is created new and recycled when its owner is done with it. Bitmaps
 * handed in with release stay with their owners, so clearing the pool for a context frees nothing
 * that may still be drawn or saved.
 */
final class DefaultBitmapPool implements BitmapPool {

	@Override
	public Bitmap create(Context context, int width, int height) {
		// Each call allocates a new bitmap; nothing is reused.
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void release(Context context, Bitmap bitmap) {
	}

	@Override
	public void recycle(Context context, Bitmap bitmap) {
		// The check lets the same bitmap be passed twice without a second recycle.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void prepare(Context context) {
	}
}
