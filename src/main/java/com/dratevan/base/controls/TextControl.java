/*
 * Text item whose content, font, colour, alpha and alignment come from the style group of the
 * saved transform. onLoad sets up the shared paint and measures the text at base size to give
 * width and height, which BaseControl uses for placement. onDraw builds a StaticLayout each frame
 * at the base size times transform.endX. hitTest rotates the touch back into the unrotated frame
 * before checking the box.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ironsource.adapters.aps.R;

import java.io.IOException;

import app.core.ServiceHolderApplication;
import app.task.ImportCallback;
import app.util.StringUtils;
import app.util.TextMeasure;
import protobuf.proto.StyleGroupProto;
import protobuf.proto.ViewTransform;

public final class TextControl extends BaseControl {


    /**
     * Read at construction from savedTransform, which must be non-null here.
     */
    public StyleGroupProto settings;
    private final float textSize;
    /**
     * matrix and points are scratch space for hitTest.
     */
    private final Matrix matrix = new Matrix();
    private final float[] points = new float[2];
    private Layout.Alignment alignment;
    private int layoutWidth;
    private final TextPaint paint = new TextPaint();
    private final Rect textBounds = new Rect();

    public TextControl(Context context, ViewTransform savedTransform) {
        super(context, savedTransform);
        this.settings = savedTransform.getGroup();
        // Base size is 40 scaled pixels, so it follows the user's font scale setting; the per-draw
        // size multiplies this by transform.endX.
        textSize = context.getResources().getDisplayMetrics().scaledDensity * 40.0f;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Without text, shows the app name string, or a fixed literal once the context is gone.
     */
    private String resolveText(StyleGroupProto settings) {
        if (settings == null || StringUtils.isEmpty(settings.text)) {
            Context c = getContext();

            if (c == null) {
                return "Surprize!";
            }

            return c.getResources().getString(R.string.app_name);
        }

        return settings.text;
    }

    @Override
    public String getTag() {
        return "ImgText";
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onLoad(Context c, ImportCallback i)
            throws IOException, InterruptedException {
        paint.setTextSize(textSize);

        // The cast requires the application object to be a ServiceHolderApplication.
        paint.setTypeface(((ServiceHolderApplication) c
                .getApplicationContext()).provider.get().getTypeface(
                settings.fontId));

        paint.setColor(settings.color);
        paint.setAlpha(settings.alpha);

        // Align 1 centres, 2 uses the opposite edge, and any other value uses the normal edge.
        switch (settings.align) {
            case 1:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        String text = resolveText(settings);

        // Measured at scale 1; both sizes below scale with transform.endX when drawn.
        TextMeasure.measureText(text, paint, textBounds);

        // The 10 percent margin stops the wrap width from breaking a line that measured exactly;
        // width adds 20 pixels, 10 per side, matching the 10 * scale shift in onDraw. Example: 200
        // px measured text gives layoutWidth 220 and width 240.
        // The wrap width also covers the advance width, which exceeds the ink bounds of short
        // text ("Hi" would otherwise break after "H").
        this.layoutWidth = (int) (Math.max(textBounds.width(), Layout.getDesiredWidth(text, paint)) * 1.1f);
        this.width = (int) (textBounds.width() * 1.1f) + 20;
        this.height = (int) (textBounds.height() * 1.1f) + 20;
    }

    @Override
    protected float getFitScale() {
        // Keeps text smaller than a full fit. Example: a base fit of 0.54 gives 0.432.
        return super.getFitScale() * 0.8f;
    }

    @Override
    public boolean isInvalid() {
        // There is no bitmap to lose, so nothing needs reloading.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        canvas.translate(transform.startX, transform.startY);
        canvas.rotate(transform.endY * (float) (180 / Math.PI));

        if (transform.closed) {
            canvas.scale(-1, 1);
        }

        canvas.translate(-transform.startX, -transform.startY);

        // Size and layout width scale by the same factor, so wrapping matches the measurement.
        paint.setTextSize(textSize * transform.endX);

        // Moves the origin to the box's top-left corner.
        canvas.translate(left, top);

        this.alignment.toString();

        float scale = this.transform.endX;
        final int width = (int) (this.layoutWidth * scale);
        // Left padding of 10 units to match the 20 added to width in onLoad.
        canvas.translate((int) (10 * scale), 0);

        StaticLayout sl = new StaticLayout(resolveText(settings), paint, width,
                alignment, 1f, 0f, false);
        sl.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Locks the shared matrix and points so concurrent hit tests don't overwrite each other.
        synchronized (matrix) {
            boolean ret;
            // rotate the touch point back into the control's unrotated frame
            matrix.reset();
            matrix.postRotate(-transform.endY * (float) (180 / Math.PI),
                    transform.startX, transform.startY);
            points[0] = x;
            points[1] = y;
            matrix.mapPoints(points);

            // Mirroring needs no undo because the box is symmetric about its centre.
            if (points[0] < left || points[0] > right) {
                ret = false;
            } else //noinspection RedundantIfStatement
                if (points[1] < top || points[1] > bottom) {
                    ret = false;
                } else {
                    ret = true;
                }

            return ret;
        }
    }
}
