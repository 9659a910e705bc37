/*
 * Abstract base for an item that is placed, scaled and rotated on the screen and drawn by a
 * subclass. load runs reset, reads the screen size, calls the subclass's onLoad to fill width and
 * height, then places the item from the saved transform or the current one. Placement goes through
 * tryPlace, which stores position, scale and rotation in transform and the scaled box in left,
 * top, right and bottom. After the first load the saved transform object becomes the live
 * transform, so later placements write into it.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.dratevan.comicsmaskfree.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import app.core.Startable;
import app.core.Tagged;
import app.task.ImportCallback;
import app.touch.TouchController.TouchTransform;
import app.util.GcHelper;
import protobuf.proto.ViewTransform;

public abstract class BaseControl implements Startable, Tagged {

    public ViewTransform transform = new ViewTransform();
    public int layer = 1;
    /**
     * Axis-aligned box of the scaled, unrotated item in screen pixels, set only by tryPlace.
     */
    public float left, top, right, bottom;
    public int width, height;
    protected int screenWidth;
    protected int screenHeight;
    protected float screenAspect;
    protected float aspectRatio;
    /**
     * Placement restored at construction, consumed and cleared by the first load.
     */
    private ViewTransform pendingTransform;
    /**
     * Held weakly, so getContext returns null once the context is gone and callers must check.
     */
    private WeakReference<Context> contextRef;

    BaseControl(Context context, ViewTransform savedTransform) {
        this.pendingTransform = savedTransform;
        this.contextRef = new WeakReference<>(context);
    }

    private void updateScreenSize(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Width is the longer display side in landscape and the shorter otherwise. Example:
        // metrics 1080x1920 in landscape give 1920x1080, aspect about 1.78.
        this.screenWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
                .max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels,
                dm.heightPixels);
        this.screenHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
                .min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels,
                dm.heightPixels));
        this.screenAspect = (float) this.screenWidth / this.screenHeight;
    }

    protected Context getContext() {
        return contextRef.get();
    }

    public abstract boolean hitTest(float xScreen, float yScreen);

    public abstract void onDraw(Canvas cs);

    protected abstract void onReset();

    protected abstract void onLoad(Context context, ImportCallback i)
            throws IOException, InterruptedException;

    public abstract boolean isInvalid();

    /**
     * Runs the subclass cleanup before the collection, so memory it drops can be reclaimed.
     */
    public void reset() {
        onReset();
        GcHelper.collectGarbage();
    }

    @Override
    public void start() {
        reset();
    }

    /**
     * Frees what the control holds once it leaves the editor.
     */
    public void release() {
        reset();
    }

    public boolean placeAt(TouchTransform transform) {
        return tryPlace(transform.getX(), transform.getY(),
                transform.getScale(), transform.getRotation());
    }

    /**
     * Scales the half extents about the centre and rejects only a box lying wholly off screen;
     * partial overlap is accepted. Example: width 200 at scale 1.5 and x 100 gives left -50 and
     * right 250, accepted. Rotation is not counted in the box.
     */
    boolean tryPlace(float x, float y, float scale, float rotation) {
        float w2 = (this.width / 2f) * scale;
        float h2 = (this.height / 2f) * scale;
        float left = x - w2, top = y - h2, right = x + w2, bottom = y
                + h2;

        if (left > this.screenWidth
                || right < 0
                || top > this.screenHeight
                || bottom < 0) {
            return false;
        }

        // endX holds the scale and endY the rotation in radians, which the subclasses' onDraw read
        // back.
        this.transform.startX = x;
        this.transform.startY = y;
        this.transform.endX = scale;
        this.transform.endY = rotation;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return true;
    }

    public void load(Context c, ImportCallback i) throws IOException,
            InterruptedException {
        // A null callback means no progress and no cancellation; a cancel between steps returns
        // with the control only partly loaded.
        boolean cancelled = i != null && i.isCancelled();

        if (cancelled) {
            return;
        }

        if (i != null) {
            i.setProgress(R.string.wait_resetting_component);
        }

        this.reset();

        cancelled = i != null && i.isCancelled();

        if (cancelled) {
            return;
        }

        updateScreenSize(c);

        cancelled = i != null && i.isCancelled();

        if (cancelled) {
            return;
        }

        this.onLoad(c, i);

        cancelled = i != null && i.isCancelled();

        if (cancelled) {
            return;
        }

        // Float division, so a zero height gives infinity or NaN rather than an exception.
        this.aspectRatio = (float) this.width / this.height;

        float x = this.pendingTransform != null ? this.pendingTransform.startX
                : this.transform.startX;
        float y = this.pendingTransform != null ? this.pendingTransform.startY
                : this.transform.startY;
        float scale = this.pendingTransform != null ? this.pendingTransform.endX
                : this.transform.endX;
        float rotation = this.pendingTransform != null ? this.pendingTransform.endY
                : this.transform.endY;

        // Zero scale marks an item never placed: it is fitted and centred. Example: a 1080x1920
        // screen centres at 540, 960.
        if (scale == 0) {
            scale = this.getFitScale();
            x = this.screenWidth / 2;
            y = this.screenHeight / 2;
        }

        // If the position is rejected, transform and the box keep their previous values.
        this.tryPlace(x, y, scale, rotation);

        // Copies the placed values into the saved object and adopts it, so later loads and edits
        // use that same object.
        if (pendingTransform != null) {
            this.pendingTransform.startX = this.transform.startX;
            this.pendingTransform.startY = this.transform.startY;
            this.pendingTransform.endX = this.transform.endX;
            this.pendingTransform.endY = this.transform.endY;
            this.transform = pendingTransform;
            pendingTransform = null;
        }
    }

    /**
     * Largest uniform scale that fits both sides. Example: screen 1080x1920 and item 2000x1000
     * give 0.54 and 1.92, so 0.54.
     */
    protected float getFitScale() {
        float scaleW = this.screenWidth / (float) this.width;
        float scaleH = this.screenHeight / (float) this.height;
        return Math.min(scaleW, scaleH);
    }
}
