/*
 * Frame layout that, once a background with a positive intrinsic width is set, keeps that
 * background's height-to-width ratio and scales its XML padding with its width.
 * setBackgroundDrawable records the ratio. onMeasure then derives height from width and multiplies
 * the padding captured at construction by width divided by a 320-dip template.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

public class PropFrameLayout extends FrameLayout
{
    private float aspectRatio;
    private final float[] basePadding = new float[4];

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // Without a usable background ratio, measuring falls back to a plain FrameLayout.
        if(aspectRatio <= 0.f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float width, height;
        /*
         * Lay children out properly
         */
        int count = this.getChildCount();
        for(int i = 0;i < count;i++) {
            View child = this.getChildAt(i);
            if(child.getVisibility() == View.GONE) {
                continue;
            }
            // Children are measured against the incoming specs, not the proportional size chosen
            // below.
            this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // The background's width is the desired size, so an AT_MOST or UNSPECIFIED spec resolves to
        // it (at most the spec's size) instead of the current width, which is 0 on the first pass.
        width = View.resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        // Example: a 640×480 background gives a ratio of 0.75, so a width of 720 pixels becomes
        // 540 pixels tall.
        height = width * aspectRatio;

        this.setMeasuredDimension((int)width, (int)height);
        /*
         * Scale padding proportionally to drawable
         */
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        final int TEMPLATE_WIDTH = 320;//dip

        int templatePixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEMPLATE_WIDTH, metrics);

        // Example at density 2: the template is 640 pixels, a 720-pixel width gives 1.125, and a
        // base left padding of 16 becomes 18.
        float ratio = width/templatePixels;
        /*
         * Base padding
         */
        this.setPadding((int)(basePadding[0] * ratio), (int)(basePadding[1] * ratio),
                        (int)(basePadding[2] * ratio), (int)(basePadding[3] * ratio));
    }
    @Override
    public void setBackgroundDrawable (Drawable background)
    {
        if(background != null && background.getIntrinsicWidth() > 0) {
            this.aspectRatio = (float)background.getIntrinsicHeight() / background.getIntrinsicWidth();
        } else {
            // -1 turns proportional measuring off.
            this.aspectRatio = -1.f;
        }
        super.setBackgroundDrawable(background);
    }

    public PropFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PropFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        /*
         * Remember base padding
         */
        basePadding[0] = this.getPaddingLeft();
        basePadding[1] = this.getPaddingTop();
        basePadding[2] = this.getPaddingRight();
        basePadding[3] = this.getPaddingBottom();
    }
}
