package app.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import app.core.TaskConstants;

/**
 * Decodes images no larger than one screen-sized bitmap (TaskConstants.bufferSize bytes), halving
 * them again while memory runs out.
 */
public final class SafeBitmapLoader {
	/**
	 * Gives up once the image would be shrunk more than this.
	 */
	private static final int MAX_SAMPLE_SIZE = 64;

	/**
	 * Loads the current photo, ".dratevan.current.bmp", with its EXIF data.
	 */
	public static LoadedImage loadCurrent(Context context) throws StreamException {
		final File file = context.getFileStreamPath(".dratevan.current.bmp");
		final LoadedImage image = new LoadedImage();
		try {
			image.exifData = new ExifData(file.getAbsolutePath());
			image.orientation = image.exifData.getOrientation();
		} catch (IOException e) {
			// A photo without readable EXIF data is shown as it is.
			Logger.logThrowable("SafeBitmapLoader", e);
		}
		final int degrees = ExifData.orientationToDegrees(image.orientation);
		image.rotated = degrees == 90 || degrees == 270;
		loadBitmap(context, file, image, false, false);
		return image;
	}

	/**
	 * Decodes the file into image.bitmap and image.sampleSize; inMemory reads the whole file first
	 * (see BitmapUtil.decodeFile), mutable gives a bitmap a Canvas can draw into.
	 */
	public static void loadBitmap(Context context, File file, LoadedImage image, boolean inMemory, boolean mutable) throws StreamException {
		int sampleSize;
		try {
			sampleSize = BitmapUtil.decodeSampled(file, TaskConstants.bufferSize / 4);
		} catch (IOException e) {
			throw new StreamException(e);
		}
		while (true) {
			try {
				final BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inMutable = mutable;
				image.bitmap = BitmapUtil.decodeFile(context, file, opts, inMemory, sampleSize);
				image.sampleSize = sampleSize;
				return;
			} catch (StreamException e) {
				throw e;
			} catch (IOException e) {
				throw new StreamException(e);
			} catch (OutOfMemoryError e) {
				GcHelper.collectGarbage();
				if (sampleSize >= MAX_SAMPLE_SIZE) {
					throw new StreamException("Not enough memory to load the image");
				}
				sampleSize *= 2;
			}
		}
	}
}
