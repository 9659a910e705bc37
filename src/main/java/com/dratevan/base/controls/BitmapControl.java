/*
 * Bitmap-backed control: a subclass's loadImage sets bitmap, and onLoad wraps it in a filtered
 * drawable and takes width and height from its pixel size. reset drops the drawable and recycles
 * the bitmap before the base reset runs. onDraw fits the drawable into the placement box, then
 * rotates and optionally mirrors it about the item's centre.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

import app.task.ImportCallback;
import app.util.BitmapUtil;
import app.util.Logger;
import app.util.StreamException;
import protobuf.proto.ViewTransform;

public abstract class BitmapControl extends BaseControl {


    protected Drawable drawable;
    protected Bitmap bitmap;

    BitmapControl(Context context, ViewTransform savedTransform) {
        super(context, savedTransform);
    }

    @Override
    public void reset() {
        // The drawable is cleared first, so isInvalid reports true while the bitmap is being
        // recycled.
        this.drawable = null;
        this.bitmap = BitmapUtil.recycleBitmap(this.getContext(), this.bitmap);
        super.reset();
    }

    @Override
    public boolean isInvalid() {

        // The cast holds because only BitmapDrawable instances are ever assigned to drawable.
        if (this.drawable == null
                || ((BitmapDrawable) this.drawable).getBitmap().isRecycled()) {
            return true;
        }

        return false;
    }

    protected abstract void loadImage(Context c, ImportCallback i)
            throws StreamException, InterruptedException;

    @Override
    protected void onLoad(Context c, ImportCallback i) throws IOException,
            InterruptedException {
        // loadImage must leave bitmap set, since the next lines read its size.
        this.loadImage(c, i);
        this.drawable = new BitmapDrawable(c.getResources(), this.bitmap);
        ((BitmapDrawable) this.drawable).setFilterBitmap(true);
        // These sizes feed aspectRatio and placement in BaseControl.load.
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap b) {
        // reset recycles the previous bitmap before the new one is stored. No drawable is made
        // when the context is gone, and width and height keep their last loaded values.
        this.reset();
        Context c = this.getContext();

        this.bitmap = b;

        if (this.bitmap != null && c != null) {
            this.drawable = new BitmapDrawable(c.getResources(), this.bitmap);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable draw = this.drawable;
        BitmapDrawable bmpDraw;

        // An invalid or missing drawable draws nothing for this frame.
        if (draw != null && !this.isInvalid()) {
            bmpDraw = (BitmapDrawable) draw;
        } else {
            return;
        }

        Bitmap bitmap = bmpDraw.getBitmap();

        if (bitmap == null || bitmap.isRecycled()) {
            bmpDraw = null;
            this.drawable = null;

            try {
                this.loadImage(this.getContext(), null);
            } catch (Throwable e) {
                Logger.logThrowable("Img", e);
            }

            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                Context c = getContext();

                if (c == null) {
                    return;
                }

                this.drawable = new BitmapDrawable(c.getResources(), this.bitmap);
                bmpDraw = (BitmapDrawable) this.drawable;
            }
        }

        if (bmpDraw == null) {
            return;
        }

        // save and restore keep the rotation and mirroring from leaking into later drawing on the
        // canvas.
        canvas.save();
        // Bounds come from the unrotated box; the translate, rotate, translate pattern turns it
        // about its centre.
        bmpDraw.setBounds((int) this.left, (int) this.top,
                (int) this.right, (int) this.bottom);
        canvas.translate(this.transform.startX, this.transform.startY);
        // transform.endY is in radians and Canvas.rotate takes degrees.
        canvas.rotate(this.transform.endY * (float) (180 / Math.PI));

        // closed mirrors the item horizontally about its centre.
        if (this.transform.closed) {
            canvas.scale(-1, 1);
        }

        canvas.translate(-this.transform.startX, -this.transform.startY);
        bmpDraw.draw(canvas);
        canvas.restore();
    }
}
