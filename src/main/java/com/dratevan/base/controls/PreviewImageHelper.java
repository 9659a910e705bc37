/*
 * Builds a small thumbnail of the stored current image, darkened and overlaid with a centred mask
 * icon, and writes it as a JPEG to app-private storage. The steps run in order: read the image
 * bounds only, pick a sample factor against a third of the display, decode, scale to the target
 * size, composite, compress. Any failure is logged and not rethrown, so callers get no signal of
 * success.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.dratevan.comicsmaskfree.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.util.BitmapScaler;
import app.util.BitmapUtil;
import app.util.IoUtils;
import app.util.Logger;

public class PreviewImageHelper {


    public static void savePreview(Context context) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // First pass reads only outWidth and outHeight, with no pixel memory allocated.
            opt.inJustDecodeBounds = true;
            FileInputStream fis = null;

            try {
                fis = context.openFileInput(".dratevan.current.bmp");
                BitmapFactory.decodeStream(fis, null, opt);
            } finally {
                IoUtils.closeQuietly(fis);
            }

            final DisplayMetrics m = PreviewImageHelper.getMetrics(context);
            // Targets a third of the display on each side. Example: a 1080x1920 display gives at
            // most 360x640.
            final int maxWidth = m.widthPixels / 3;
            final int maxHeight = m.heightPixels / 3;

            // The bounds read above set the sample factor, so the full-size image is never
            // decoded.
            int sample = BitmapUtil.computeSampleSizeBounded(opt.outWidth, opt.outHeight,
                    maxWidth, maxHeight);
            opt.inJustDecodeBounds = false;

            Bitmap source = BitmapUtil.decodeFile(context,
                    context.getFileStreamPath(".dratevan.current.bmp"), opt, false, sample);

            int width = maxWidth;
            // Height keeps the source aspect ratio at the fixed width. Example: 1200x900 with
            // maxWidth 360 gives 270. A taller result is cut to maxHeight, and the width follows.
            int height = (int) ((width * (float) opt.outHeight / opt.outWidth));
            if (height > maxHeight) {
                height = maxHeight;
                width = (int) ((height * (float) opt.outWidth / opt.outHeight));
            }

            Bitmap scaled = BitmapScaler.scaleDown(context, source, width, height, false);

            // scaleDown may hand back the same object; recycling it then would destroy the result.
            if (source != scaled) {
                BitmapUtil.recycleBitmap(context, source);
            }

            source = scaled;

            Bitmap dest = PreviewImageHelper.createMaskedBitmap(context, source);
            // The composite is a separate bitmap, so the scaled source is no longer needed.
            BitmapUtil.recycleBitmap(context, source);

            FileOutputStream fos = null;

            try {
                fos = context.openFileOutput(".dratevan.preview.bmp", Context.MODE_PRIVATE);
                // JPEG at quality 80 drops any alpha channel.
                dest.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                IoUtils.closeQuietly(fos);
            }
        } catch (Throwable e) {
            Logger.logThrowable("ImageSourceViewPreviewHelper", e);
        }
    }

    /**
     * Falls back to 480x800 when no context or metrics are available.
     */
    static DisplayMetrics getMetrics(Context c) {
        DisplayMetrics m;

        if (c != null && c.getResources() != null &&
                c.getResources().getDisplayMetrics() != null) {
            m = c.getResources().getDisplayMetrics();
        } else {
            m = new DisplayMetrics();
            m.widthPixels = 480;
            m.heightPixels = 800;
        }

        return m;
    }

    /**
     * Copies source, dims it with black at alpha 140 of 255, then draws the mask in a centred
     * square half the short side. Example: 360x270 gives dimension 135, left 112, top 67, and
     * bounds 112..248 by 67..203; integer halving makes the square 136 pixels.
     */
    private static Bitmap createMaskedBitmap(Context context, Bitmap source) {
        Bitmap dest = BitmapUtil.createBitmap(context, source.getWidth(), source.getHeight());

        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        canvas.drawBitmap(source, 0f, 0f, paint);

        Drawable socle = ContextCompat.getDrawable(context, android.R.color.black);
        socle.setBounds(0, 0, source.getWidth(), source.getHeight());
        socle.setAlpha(140);
        socle.draw(canvas);

        Drawable mask = ContextCompat.getDrawable(context, R.drawable.continue_mask);

        float shortSide = Math.min(source.getWidth(), source.getHeight());

        int dimension = (int) shortSide / 2;
        int left = (source.getWidth() - dimension) / 2;
        int top = (source.getHeight() - dimension) / 2;

        mask.setBounds(left, top,
                source.getWidth() - left, source.getHeight() - top);
        mask.draw(canvas);

        return dest;
    }
}
