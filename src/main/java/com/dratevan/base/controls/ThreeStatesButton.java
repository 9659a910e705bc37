/*
 * Image button that cycles through three background drawables, one per state, advancing on each
 * click and wrapping from 2 back to 0.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dratevan.base.R;

import app.util.ViewUtils;

public class ThreeStatesButton extends AppCompatImageButton
{
    private final int stateCount = 3;
    private final Drawable[] stateDrawables = new Drawable[stateCount];
    private int state;

    public int getState() {
        return this.state;
    }
    @Override
    public boolean performClick()
    {
        // The state advances before super.performClick, so click listeners reading getState see
        // the new value.
        this.setState(this.state + 1);

        super.performClick();

        // Reports the click as handled whether or not a listener ran.
        return true;
    }
    public void setState(int newState)
    {
        // Values of 3 or more wrap around; 4 becomes 1.
        this.state = newState %= stateCount;

        ViewUtils.setBackground(this, this.stateDrawables[newState]);
    }
    public ThreeStatesButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ThreeStatesButton(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);

        int initialState;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThreeStatesButton);
        try {
            // Defaults to state 0; a missing drawable attribute leaves that state's background
            // null.
            initialState = ta.getInteger(R.styleable.ThreeStatesButton_initialState, 0);

            this.stateDrawables[0] = ta.getDrawable(R.styleable.ThreeStatesButton_drawableState0);
            this.stateDrawables[1] = ta.getDrawable(R.styleable.ThreeStatesButton_drawableState1);
            this.stateDrawables[2] = ta.getDrawable(R.styleable.ThreeStatesButton_drawableState2);
        } finally {
            ta.recycle();
        }
        this.setState(initialState);
    }
}
