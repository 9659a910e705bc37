package app.imaging;

import android.graphics.Bitmap;

/**
 * Reads a bitmap's pixels as one ARGB int per pixel, row by row.
 */
public final class PixelExtractor {

    private PixelExtractor() {
    }

    public static int[] extract(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride equal to the width packs the rows with no gaps: the pixel at (x, y) is at index
        // y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
