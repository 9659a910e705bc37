/*
 * Decodes, measures, rotates, draws and persists bitmaps. Decoded bitmaps and those from
 * createBitmap all pass through one shared pool. The sample-size helpers pick a power-of-two
 * downscale from image bounds. The decode helpers force ARGB_8888 and throw StreamException when
 * decoding yields nothing. The pixel-file helpers map a file into memory and copy raw 4-byte
 * pixels to or from it, and saveAndReload uses them to route a bitmap's pixels through disk into a
 * fresh pooled bitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class BitmapUtil {
	/**
	 * This pool is shared with BitmapScaler. New bitmaps are passed to release and discarded ones
	 * to recycle.
	 */
	final static BitmapPool bitmapPool = new DefaultBitmapPool();


	/**
	 * This returns only the sample size, computed from the file's bounds; no bitmap is decoded.
	 * The stream is closed even when the bounds read throws.
	 */
	public static int decodeSampled(File in, int maxPixels) throws FileNotFoundException {
		InputStream is = new FileInputStream(in);
		try {
			return sampleSizeFromStream(is, maxPixels);
		} finally {
			IoUtils.closeQuietly(is);
		}
	}

	public static void clearPool(Context context) {
		bitmapPool.prepare(context);
	}

	/**
	 * It always returns null, so a caller can write b = recycleBitmap(ctx, b) to drop its
	 * reference. A null bitmap is ignored.
	 */
	public static Bitmap recycleBitmap(Context context, Bitmap bitmap) {
		if (bitmap != null) {
			bitmapPool.recycle(context, bitmap);
		}
		return null;
	}

	private static int sampleSizeFromStream(InputStream is, int maxPixels) throws FileNotFoundException {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		return computeSampleSize(opts.outWidth, opts.outHeight, maxPixels);
	}

	/**
	 * Both sides are halved and the factor doubled until the pixel count fits. For example,
	 * 4000x3000 with maxPixels 2000000 goes 12M, then 2000x1500 (3M), then 1000x750 (750k), giving
	 * 4. Bounds that already fit give 1.
	 */
	public static int computeSampleSize(int width, int height, int maxPixels) {
		int result = 1;
		for (;;) {
			if (width * height <= maxPixels)
				break;
			width /= 2;
			height /= 2;
			result *= 2;
		}
		return result;
	}

	/**
	 * The loop stops as soon as either side fits, so the other side may still exceed its bound.
	 * For example, 4000x3000 against 1000x1000 goes to 2000x1500 and then 1000x750, giving 4.
	 */
	public static int computeSampleSizeBounded(int width, int height, int maxWidth, int maxHeight) {
		int result = 1;
		for (;;) {
			if (width <= maxWidth || height <= maxHeight)
				break;
			width /= 2;
			height /= 2;
			result *= 2;
		}
		return result;
	}

	public static void writePixels(Bitmap bitmap, File file) throws IOException {
		file.getParentFile().mkdirs();
		final RandomAccessFile ramFile = new RandomAccessFile(file, "rw");
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		file.getAbsolutePath();
		FileChannel channel = ramFile.getChannel();
		// The mapped length width*height*4 assumes 4 bytes per pixel. A READ_WRITE mapping grows
		// the file to that size.
		bitmap.copyPixelsToBuffer(channel.map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4));
		channel.close();
		ramFile.close();
	}

	public static void readPixels(File file, Bitmap bitmap) throws IOException {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final RandomAccessFile ramFile = new RandomAccessFile(file, "r");
		FileChannel channel = ramFile.getChannel();
		file.getAbsolutePath();
		// The bitmap must already have the saved width, height and a 4-byte config, and the file
		// must hold width*height*4 bytes.
		bitmap.copyPixelsFromBuffer(channel.map(FileChannel.MapMode.READ_ONLY, 0, width * height * 4));
		channel.close();
		ramFile.close();
	}
	
	// writes ARGB pixels as premultiplied RGBA
	public static void writePremultiplied(int[]pixels, File file) throws IOException {
		file.getParentFile().mkdirs();
		RandomAccessFile ramFile = new RandomAccessFile(file, "rw");
		final FileChannel channel = ramFile.getChannel();
		final ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, pixels.length * 4);
		final long t0 = System.currentTimeMillis();
		for (int i = 0; i < pixels.length; i++) {
			final int pixel = pixels[i];
			// Each channel is multiplied by alpha and then divided by 255 using (x + 1 + (x >> 8))
			// >> 8. For example, 255*255 = 65025 becomes 65280 >> 8 = 255, and 128*128 = 16384
			// becomes 64.
			final int a = (pixel >> 24) & 0xff;
			final int r = (((pixel >> 16) & 0xff) * a);
			final int g = (((pixel >> 8) & 0xff) * a);
			final int b = ((pixel & 0xff) * a);
			final int pixel2 = 
					((((r + 1 + (r >> 8)) >> 8) << 24) | 
							(((g + 1 + (g >> 8)) >> 8) << 16) |
							((b + 1 + (b >> 8)) >> 8) << 8) |
							a;
			// ByteBuffer is big-endian by default, so each pixel lands in the file as the bytes R,
			// G, B, A.
			buffer.putInt(pixel2);
		}
		final long t1 = System.currentTimeMillis();
		String.valueOf(t1 - t0);
		channel.close();
		ramFile.close();
	}

	// reads premultiplied RGBA pixels back as ARGB
	public static void readUnpremultiplied(int[]pixels, File file) throws IOException {
		RandomAccessFile ramFile = new RandomAccessFile(file, "r");
		final FileChannel channel = ramFile.getChannel();
		final ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, pixels.length * 4);
		for (int i = 0; i < pixels.length; i++) {
			final int pixel = buffer.getInt();
			final int r = (pixel >> 24) & 0xff;
			final int g = ((pixel >> 16) & 0xff);
			final int b = ((pixel >> 8) & 0xff);
			final int a = (pixel & 0xff);
			final int pixel2;
			// Alpha 0 and 255 are copied without scaling, which avoids dividing by zero. Other
			// pixels are scaled by 255/a and clamped to 255; for example, a=128 with r=64 gives
			// 64*1.992 = 127, so some precision is lost.
			if (a == 0 || a == 255)
				pixel2 = (a << 24) | (r << 16) | (g << 8) | b;
			else {
				final float scale = 255.0f / a;
				int r2 = (int) (scale * r);
				int g2 = (int) (scale * g);
				int b2 = (int) (scale * b);
				if (r2 > 255) r2 = 255;
				if (g2 > 255) g2 = 255;
				if (b2 > 255) b2 = 255;
				pixel2 = (a << 24) | (r2 << 16) | (g2 << 8) | b2;
			}
			pixels[i] = pixel2;
		}
		channel.close();
		ramFile.close();
	}

	/**
	 * This method mutates the caller's options, overwriting inJustDecodeBounds, inSampleSize and
	 * inPreferredConfig.
	 */
	public static Bitmap decodeBytes(Context context, byte[]buffer, BitmapFactory.Options opts, int sampleSize) throws StreamException, FileNotFoundException {
		if (opts == null)
			opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

		final Bitmap bitmap = BitmapDecoder.decodeBitmap(buffer, opts);

		if (null != bitmap)
			bitmapPool.release(context, bitmap);

		if (null == bitmap) {
			throw new StreamException("Cannot decode bitmap");
		} else {
			return bitmap;
		}
	}

	private static Bitmap decodeStream(Context context, InputStream is, BitmapFactory.Options opts, int sampleSize) throws StreamException {
		if (opts == null)
			opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Unlike decodeBytes, this also turns off dithering and supplies a 16 KB scratch buffer
		// for the decoder.
		opts.inDither = false;
		opts.inTempStorage = new byte[16 * 1024];

		Bitmap bitmap;
		bitmap = BitmapFactory.decodeStream(is, null, opts);

		if (null != bitmap)
			bitmapPool.release(context, bitmap);

		if (null == bitmap) {
			throw new StreamException("Cannot decode bitmap");
		} else {
			return bitmap;
		}
	}

	public static Bitmap decodeFile(Context context, File in, BitmapFactory.Options opts, boolean inMemory, int sampleSize) throws StreamException, IOException {
		InputStream is = new FileInputStream(in);
		// With inMemory set, the whole file is read into bytes and the stream closed before
		// decoding. Otherwise the decoder reads straight from the stream, which is closed
		// afterwards.
		if (inMemory) {
			final byte[]buffer;
			try {
				buffer = IoUtils.readAllBytes(is);
			} finally {
				IoUtils.closeQuietly(is);
			}
			return decodeBytes(context, buffer, opts, sampleSize);
		} else {
			try {
				return decodeStream(context, is, opts, sampleSize);
			} finally {
				IoUtils.closeQuietly(is);
			}
		}
	}

	public static void cacheBitmap(Context context, Bitmap bitmap) {
		bitmapPool.release(context, bitmap);
	}

	public static Bitmap rotate(Bitmap bitmap, float angle) {
		Matrix matrix = new Matrix();
		// The rotation pivots on the bitmap's centre. createBitmap sizes the output to the rotated
		// bounds, so 90 degrees turns 200x100 into 100x200.
		matrix.setRotate(angle, 
				(float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	public static Bitmap drawText(Context context, String text, int textSize, int textFgColor) {
		final float density = context.getResources().getDisplayMetrics().scaledDensity;
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(textFgColor);
		// The text size is treated as sp and scaled by scaledDensity.
		textPaint.setTextSize((int) (textSize * density));
		textPaint.setStyle(Paint.Style.FILL);
		Rect textBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// The bitmap is sized to the text's tight bounds, and drawing at y = -top puts the top of
		// the glyphs on row 0.
		final Bitmap textBitmap = Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888);
		textBitmap.eraseColor(Color.TRANSPARENT);
		Canvas textCanvas = new Canvas(textBitmap);
		textCanvas.drawText(text, 0, -textBounds.top, textPaint);
		return textBitmap;
	}

	public static Bitmap saveAndReload(Context context, Bitmap srcBitmap, File file, 
			boolean recycleSourceBitmap) throws IOException {
		file.getParentFile().mkdirs();
		RandomAccessFile ramFile = new RandomAccessFile(file, "rw");
		final int width = srcBitmap.getWidth();
		final int height = srcBitmap.getHeight();
		final FileChannel channel = ramFile.getChannel();
		final ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4);
		// This copy advances the buffer's position to its end.
		srcBitmap.copyPixelsToBuffer(buffer);
		// If the source is recycled, its pixels already live in the mapped file, so the new bitmap
		// can still be filled.
		if (recycleSourceBitmap) {
			BitmapUtil.recycleBitmap(context, srcBitmap);
			srcBitmap = null;
		}
		final Bitmap dstBitmap = createBitmap(context, width, height);
		((Buffer) buffer).position(0);
		// The position reset above is required here; without it, the read would start at the end
		// of the buffer.
		dstBitmap.copyPixelsFromBuffer(buffer);
		channel.close();
		ramFile.close();
		return dstBitmap;
	}

	public static Bitmap saveToTempFile(Context context, 
			Bitmap srcBitmap, boolean recycleSourceBitmap) throws IOException {
		// Every call reuses the same cache file name and overwrites whatever an earlier call left
		// there.
		final File tempFile = AppFiles.getInternalCacheFile(context, "studioapp_bitmap.tmp");
		return BitmapUtil.saveAndReload(context, srcBitmap, tempFile, recycleSourceBitmap);
	}

	public static Bitmap createBitmap(Context context, int width, int height) {
		return bitmapPool.create(context, width, height);
	}
}
