/*
 * Shows a spice image, chosen by the style weight, that the user paints into with circular
 * strokes. loadImage releases the old pixels, then tries a local cache file and falls back to the
 * activity's spice service, keeping the sample size it used. drawStroke inverts the control's
 * translate, scale, mirror and rotate transform to map screen points into bitmap space, and stamps
 * circles along the path. hitTest unrotates the point, checks the bounds, then renders the
 * drawable into a small mask around it and counts opaque pixels. getDecodedBitmap lazily decodes a
 * second copy at the same sample size, which onReset frees.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import java.io.File;
import java.io.IOException;

import app.spice.CacheItem;
import app.spice.SpiceService;
import app.util.BitmapUtil;
import app.util.FileUtils;
import app.util.GcHelper;
import app.util.LoadedImage;
import app.util.Logger;
import app.util.SafeBitmapLoader;
import app.util.StreamException;

import protobuf.proto.ViewTransform;

import app.task.ImportCallback;

public final class SpiceBrushView extends BitmapControl {
    
    /**
     * The size this view's own mask allocation settled on.
     */
    private int brushSize;
    
    private final int spiceId;
    /**
     * Recorded by loadImage and reused by getDecodedBitmap; stays 0 until an image has loaded.
     */
    private int sampleSize;
    /**
     * Null while an image is being replaced or after release; drawStroke does nothing while it is
     * null.
     */
    private Canvas canvas;
    private Bitmap decodedBitmap;
    /**
     * Built and cleared on every drawStroke call under a lock on this object, which also guards
     * the point arrays.
     */
    private final Matrix screenTransform = new Matrix();
    private final Matrix inverseTransform = new Matrix();
    
    /**
     * Last stamped point in bitmap coordinates, carried from one drawStroke call to the next.
     */
    private final float[] lastPoint = new float[2];
    private final float[] currentPoint = new float[2];
    private final float[] strokeDelta = new float[2];
    
    private final Matrix hitTestMatrix = new Matrix();
    /**
     * Holds the unrotated hit point, which measureHit reads after hitTest has filled it.
     */
    private final float[] hitPoint = new float[2];
    /**
     * Square mask of side twice brushSize, used only by measureHit.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    
    // --------------------------------------------------------------------------------------------
    public SpiceBrushView(Context context, ViewTransform transform) {
        super(context, transform);
        
        spiceId = transform.getStyle().weight;
        
        // Touch slop scaled by density, e.g. slop 24 at density 3 gives 72 and a 144x144 mask.
        brushSize = (int) (ViewConfiguration.get(context).getScaledTouchSlop() *
                context.getResources().getDisplayMetrics().density);
        // Halve the mask size until its bitmap can be allocated.
        while (brushSize > 0) {
            int size = brushSize << 1;
            try {
                maskBitmap = BitmapUtil.createBitmap(context, size, size);
                maskCanvas = new Canvas(maskBitmap);
            } catch (OutOfMemoryError e) {
                maskBitmap = BitmapUtil.recycleBitmap(context, maskBitmap);
                maskCanvas = null;
                GcHelper.collectGarbage();
                // Each failure halves the size, 72 to 36 to 18 and so on; once it reaches 0 the
                // loop stops and no further allocation is tried.
                brushSize /= 2;
                continue;
            }
            break;
        }
    }
    
    // --------------------------------------------------------------------------------------------
    /** Attempt to load a spice resource from spice cache. */
    private LoadedImage loadFromCache(Context context, ImportCallback callback) throws StreamException {
        // Load the contents of ".dratevan.spice.bmp".
        File spiceCache = context.getFileStreamPath(".dratevan.spice.bmp");
        // A missing cache file returns null so the caller falls back to the spice service. A file
        // that fails to load is deleted and returns null too, so the service is tried.
        if (!spiceCache.exists()) return null;
        // The callback is unused here; loadImage checks for cancellation around this call.
        LoadedImage li = new LoadedImage();
        try {
            SafeBitmapLoader.loadBitmap(context, spiceCache, li, false, true);
        } catch (Throwable e) {
            Logger.logThrowable(getTag(), e);
            FileUtils.deleteQuietly(spiceCache);
            return null;
        }
        return li;
    }
    
    // --------------------------------------------------------------------------------------------
    /** Attempt to load a spice resource using a spice service. */
    private LoadedImage loadFromService(Context context, ImportCallback callback, SpiceService service) throws InterruptedException, StreamException {
        final CacheItem cacheItem = service.fetchCachedImage(context, spiceId, callback);
        if (cacheItem != null) {
            // A cancellation noticed after the fetch returns null before the file is unpacked.
            if (callback != null && callback.isCancelled()) return null;
            if (callback != null) callback.setProgress(R.string.wait_depacking_image);
            try {
                service.resolveFile(context, cacheItem);
            } catch (Throwable e) {
                // Any failure while resolving is rethrown as a StreamException carrying only the
                // message.
                throw new StreamException(e.getMessage());
            }
        }
        LoadedImage li;
        try {
            Runtime.getRuntime().freeMemory();
            if (callback != null) callback.setProgress(R.string.wait_loading_bitmap);
            li = new LoadedImage();
            SafeBitmapLoader.loadBitmap(context, cacheItem.resolvedFile, li, cacheItem.isFallback, true);
        } finally {
            Runtime.getRuntime().freeMemory();
            // The fetched file is deleted whether or not decoding succeeded.
            service.deleteCachedFile(cacheItem);
        }
        return li;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected void loadImage(Context context, ImportCallback callback) throws StreamException, InterruptedException {
        SpiceService spiceService = ((EditorActivity) context).getAdManager();
        if (spiceService == null) {
            Logger.logTagError(getTag(), "spice service is null");
            // The service is obtained by casting the context to EditorActivity, so that cast fails
            // for any other context.
            throw new StreamException("Spice service is null");
        }
        try {
            if (callback != null && callback.isCancelled()) return;
            // Both bitmaps are released before the new image is decoded, so the old and new pixels
            // are never held at the same time; strokes stop until the canvas has the new one.
            canvas = null;
            // Both bitmaps are dropped before decoding, so old and new pixels are never held at
            // the same time.
            decodedBitmap = BitmapUtil.recycleBitmap(context, decodedBitmap);
            bitmap = BitmapUtil.recycleBitmap(context, bitmap);
            // Cancelling from here on returns with the old pixels freed and canvas still null, so
            // strokes stay disabled until a later load succeeds.
            if (callback != null && callback.isCancelled()) return;
            // The local cache file comes first; the service is used only when it is missing or
            // unreadable.
            LoadedImage image = loadFromCache(context, callback);
            if (callback != null && callback.isCancelled()) return;
            if (image == null) image = loadFromService(context, callback, spiceService);
            bitmap = image.bitmap;
            // Kept so getDecodedBitmap can decode its copy at the same reduction.
            sampleSize = image.sampleSize;
        } catch (InterruptedException e) {
            throw e;
        } catch (StreamException e) {
            throw e;
        } catch (Throwable e) {
            throw new StreamException("Failed to open bitmap");
        }
        // The canvas is created only after a successful load.
        canvas = new Canvas(bitmap);
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected float getFitScale() {
        // The spice image fits at 80% of the base fit scale.
        return super.getFitScale() * 0.8f;
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public String getTag() {
        return "ImgSp";
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public void release() {
        // The canvas is dropped first so strokes stop before the base class releases the bitmap.
        canvas = null;
        maskBitmap = BitmapUtil.recycleBitmap(getContext(), maskBitmap);
        maskCanvas = null;
        super.release();
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected synchronized void onReset() {
        // Only the decoded copy is freed; the painted bitmap stays.
        decodedBitmap = BitmapUtil.recycleBitmap(getContext(), decodedBitmap);
        GcHelper.collectGarbage();
    }
    
    // --------------------------------------------------------------------------------------------
    public synchronized Bitmap getDecodedBitmap(Context context) throws InterruptedException, StreamException, IOException {
        if (decodedBitmap == null) {
            SpiceService spiceService = ((EditorActivity) context).getAdManager();
            CacheItem cacheItem = null;
            try {
                // No callback is passed, so this fetch has no progress reporting or cancellation.
                cacheItem = spiceService.fetchCachedImage(context, spiceId, null);
                if (cacheItem != null) {
                    try {
                        spiceService.resolveFile(context, cacheItem);
                    } catch (Throwable e) {
                        // Unlike loadFromService, a resolve failure surfaces as a
                        // RuntimeException.
                        throw new RuntimeException(e);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // No density scaling, full ARGB, and the sample size from the last loadImage;
                    // BitmapFactory treats values of 1 or less as 1.
                    options.inScaled = false;
                    options.inDither = false;
                    options.inSampleSize = sampleSize;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    decodedBitmap = BitmapUtil.decodeFile(getContext(), cacheItem.resolvedFile, options, cacheItem.isFallback, sampleSize);
                }
            } finally {
                // Runs even when the fetch returned null or threw, in which case a null item is
                // passed.
                spiceService.deleteCachedFile(cacheItem);
            }
        }
        // Stays null, and is retried on the next call, when the service returned no item.
        return decodedBitmap;
    }
    
    // --------------------------------------------------------------------------------------------
    public void drawStroke(float x, float y, float radius, boolean start, boolean end, Paint paint) {
        synchronized (screenTransform) {
            // Local copy, so a concurrent reload that sets the field to null cannot change the
            // canvas mid-stroke.
            Canvas canvas = this.canvas;
            if (canvas == null) return;
            currentPoint[0] = x;
            currentPoint[1] = y;
            // Builds the bitmap-to-screen matrix: centre at origin, scale by endX (mirrored on x
            // when closed), rotate endY radians as degrees, move to the centre. For width 200,
            // height 100, scale 2, no rotation and centre (500,400), screen (520,400) maps back to
            // (110,50).
            screenTransform.postTranslate(-(float) width / 2f, -(float) height / 2f);
            if (transform.closed) screenTransform.postScale(-transform.endX, transform.endX);
            else screenTransform.postScale(transform.endX, transform.endX);
            screenTransform.postRotate(transform.endY * (180f / (float) Math.PI));
            screenTransform.postTranslate(transform.startX, transform.startY);
            screenTransform.invert(inverseTransform);
            inverseTransform.mapPoints(currentPoint);
            // Cleared so the next call starts from identity again.
            screenTransform.reset();
            inverseTransform.reset();
            // Screen radius becomes bitmap radius, e.g. 10 at scale 2 gives 5, never below one
            // pixel.
            radius /= transform.endX;
            if (radius < 1f) radius = 1f;
            // A stroke's first point is stamped alone; later points are joined to lastPoint by
            // intermediate stamps.
            if (!start) {
                strokeDelta[0] = currentPoint[0] - lastPoint[0];
                strokeDelta[1] = currentPoint[1] - lastPoint[1];
                float distance = (float) Math.sqrt(strokeDelta[0] * strokeDelta[0] + strokeDelta[1] * strokeDelta[1]);
                if (distance > 0f) {
                    // Stamps are spaced half a radius apart, at least 1: radius 5 gives 2, so a
                    // distance of 9 stamps at n = 1, 3, 5, 7, moving lastPoint 8 units, before the
                    // final stamp at the current point.
                    int loopRate = (int) (radius / 2);
                    if (loopRate < 1) loopRate = 1;
                    float stepX = strokeDelta[0] * (loopRate / distance);
                    float stepY = strokeDelta[1] * (loopRate / distance);
                    for (int n = 1; n < distance; n += loopRate) {
                        lastPoint[0] += stepX;
                        lastPoint[1] += stepY;
                        canvas.drawCircle(lastPoint[0], lastPoint[1], radius, paint);
                    }
                }
            }
            canvas.drawCircle(currentPoint[0], currentPoint[1], radius, paint);
            lastPoint[0] = currentPoint[0];
            lastPoint[1] = currentPoint[1];
        }
    }
    
    // --------------------------------------------------------------------------------------------
    @Override
    public boolean hitTest(float x, float y) {
        synchronized (hitTestMatrix) {
            hitTestMatrix.reset();
            // Undoes the rotation about the centre so the axis-aligned bounds can be tested
            // directly.
            hitTestMatrix.postRotate(-transform.endY * (180f / (float) Math.PI), transform.startX, transform.startY);
            hitPoint[0] = x;
            hitPoint[1] = y;
            hitTestMatrix.mapPoints(hitPoint);
            x = hitPoint[0];
            y = hitPoint[1];
            // Outside the bounds is a miss; inside counts as a hit when no mask exists, otherwise
            // measureHit decides.
            return (x >= left && x <= right && y >= top && y <= bottom) ?
                    (maskBitmap == null ? true : measureHit(x, y)) : false;
        }
    }
    
    // --------------------------------------------------------------------------------------------
    /** Renders the drawable around the hit point and checks for enough opaque pixels. */
    private boolean measureHit(float x, float y) {
        // At least four non-transparent pixels near the point count as a hit.
        final int bitTarget = 4;
        final Drawable drawable = this.drawable;
        final Bitmap maskBitmap = this.maskBitmap;
        final Canvas maskCanvas = this.maskCanvas;
        // Without a drawable or mask, any point inside the bounds is a hit.
        if (drawable == null || maskBitmap == null || maskCanvas == null) {
            return true;
        }
        maskBitmap.eraseColor(Color.TRANSPARENT);
        final int limit = brushSize << 1;
        maskCanvas.save();
        drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        // Moves the unrotated hit point to the mask's centre at (brushSize, brushSize).
        maskCanvas.translate(brushSize - hitPoint[0], brushSize - hitPoint[1]);
        maskCanvas.translate(transform.startX, transform.startY);
        // Mirrors about the vertical line through the centre when closed, matching the mirror
        // drawStroke applies.
        if (transform.closed) maskCanvas.scale(-1f, 1f);
        maskCanvas.translate(-transform.startX, -transform.startY);
        drawable.draw(maskCanvas);
        maskCanvas.restore();
        int bits = 0;
        // Scans up to the whole square, e.g. 144x144 = 20736 pixels for brushSize 72, and stops at
        // the fourth pixel with any non-zero colour value.
        for (int n = 0; n < limit; n++) {
            for (int cy = 0; cy < limit; cy++) {
                if (this.maskBitmap.getPixel(n, cy) != 0) {
                    if (++bits >= bitTarget) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
}
