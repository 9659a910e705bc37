/*
 * Holds the background picture as layer 0 of the control stack. loadImage copies the bitmap, a
 * scaled copy, the rotation flag, the EXIF orientation and the EXIF data from the loader's current
 * image. getCachedBitmap lazily creates a bitmap the size of the source, with the sides swapped
 * when rotated, and retries once after a garbage collection if memory runs out. onReset recycles
 * that cache and reset drops the EXIF data. tryPlace stores only centre and scale, and every point
 * passes hitTest.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import app.util.BitmapUtil;
import app.util.ExifData;
import app.util.GcHelper;
import app.util.LoadedImage;
import app.util.Logger;
import app.util.SafeBitmapLoader;
import app.util.StreamException;

import protobuf.proto.ViewTransform;

import app.task.ImportCallback;

/**
 * Class used to hold a reference to the background image/bitmap.
 */
public final class BackgroundImageView extends BitmapControl {
    
    /**
     * Set from the loaded image; when true, getCachedBitmap swaps width and height so the cache
     * matches the upright picture.
     */
    public boolean rotated;
    public int orientation = ExifInterface.ORIENTATION_NORMAL;
    public ExifData sourceData;
    /**
     * Guarded by the same lock as getCachedBitmap and onReset; rebuilt on demand when null or
     * recycled.
     */
    private Bitmap cachedBitmap;
    
    // --------------------------------------------------------------------------------------------
    public BackgroundImageView(Context context, ViewTransform transform) {
        super(context, transform);
        layer = 0;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public String getTag() {
        return "ImgBG";
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected void loadImage(Context context, ImportCallback callback) throws StreamException {
        // The callback is not consulted; all five fields come from the one LoadedImage, so they
        // always describe the same picture.
        final LoadedImage image = SafeBitmapLoader.loadCurrent(context);
        rotated = image.rotated;
        bitmap = image.bitmap;
        // The loader's scaled copy becomes the cache, so the first getCachedBitmap call returns it
        // without allocating unless it is null or already recycled.
        cachedBitmap = image.scaled;
        orientation = image.orientation;
        sourceData = image.exifData;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected synchronized void onReset() {
        cachedBitmap = BitmapUtil.recycleBitmap(getContext(), cachedBitmap);
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public void reset() {
        super.reset();
        sourceData = null;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean tryPlace(float centerX, float centerY, float scale, float rotation) {
        // Half extents scaled from the bitmap size: width 200, height 100, scale 1.5 give 150 and
        // 75, so centre (400,300) yields bounds 250,225 to 550,375.
        final float nw = width / 2f * scale;
        final float nh = height / 2f * scale;
        final float left = centerX - nw;
        final float top = centerY - nh;
        final float right = centerX + nw;
        final float bottom = centerY + nh;
        // endX holds the scale and endY is forced to 0, so the rotation argument never reaches the
        // transform; bounds change only when centre or scale actually differ.
        if (transform.startX != centerX || transform.startY != centerY || transform.endX != scale) {
            transform.startX = centerX;
            transform.startY = centerY;
            transform.endX = scale;
            transform.endY = 0f;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return true;
        }
        return false;
    }
    
    // --------------------------------------------------------------------------------------------
    /** Returns the cached bitmap, allocating it if needed; rethrows OutOfMemoryError after one retry. */
    public synchronized Bitmap getCachedBitmap() {
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A 4000x3000 source flagged as rotated gets a 3000x4000 cache.
            if (rotated) {
                int temp = width;
                width = height;
                height = temp;
            }
            Context context = getContext();
            try {
                cachedBitmap = BitmapUtil.createBitmap(context, width, height);
            } catch (OutOfMemoryError e) {
                // Whatever was allocated is released before collecting, so the retry has the most
                // room.
                cachedBitmap = BitmapUtil.recycleBitmap(context, cachedBitmap);
                GcHelper.collectGarbage();
                // Retry once after freeing memory.
                try {
                    cachedBitmap = BitmapUtil.createBitmap(context, width, height);
                } catch (OutOfMemoryError e2) {
                    // After the second failure the error is logged, the field is passed through
                    // recycleBitmap, and the same OutOfMemoryError reaches the caller.
                    Logger.logTaggedError(getTag(), e2, "oom");
                    cachedBitmap = BitmapUtil.recycleBitmap(context, cachedBitmap);
                    throw e2;
                }
            }
        }
        return cachedBitmap;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public boolean hitTest(float x, float y) {
        // The background claims every point, inside its bounds or not.
        return true;
    }
    
    // --------------------------------------------------------------------------------------------
    public void setCachedBitmap(Bitmap bitmap) {
        // The given bitmap serves as the cache until it is recycled, after which getCachedBitmap
        // builds a new one.
        this.cachedBitmap = bitmap;
    }
    
}
