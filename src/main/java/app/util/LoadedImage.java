package app.util;

import android.graphics.Bitmap;

/**
 * A bitmap as SafeBitmapLoader loaded it, with what the views need to draw it.
 */
public class LoadedImage {
	/**
	 * Decoded at 1/sampleSize of the source size: sampleSize 4 turns 4000x3000 into 1000x750.
	 */
	public Bitmap bitmap;
	/**
	 * A display-sized copy, when the loader made one; null otherwise.
	 */
	public Bitmap scaled;
	/**
	 * The inSampleSize the bitmap was decoded with.
	 */
	public int sampleSize = 1;
	/**
	 * The EXIF orientation value of the source (1, normal, when it has none).
	 */
	public int orientation = 1;
	/**
	 * True when the orientation turns the image by 90 or 270 degrees, so width and height swap on
	 * screen.
	 */
	public boolean rotated;
	public ExifData exifData;
}
