package com.dratevan.base.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.Tagged;

public class DistributeLayout extends LinearLayout implements Tagged {
	public DistributeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Spreads the remaining free space evenly between the visible children
	// by giving every visible child except the first a leading margin.
	@Override
	protected void onMeasure(int mwspecs, int mhspecs) {
		int count = getChildCount();
		boolean horizontal = getOrientation() == LinearLayout.HORIZONTAL;
		// Margins are reset before every measure, GONE children included, so the gaps are worked
		// out from the children's own sizes and a leftover margin from an earlier measure never
		// stays on a child that became hidden or first.
		for (int i = 0; i < count; ++i) {
			MarginLayoutParams lp = (MarginLayoutParams) getChildAt(i).getLayoutParams();
			if (horizontal)
				lp.leftMargin = 0;
			else
				lp.topMargin = 0;
		}
		super.onMeasure(mwspecs, mhspecs);
		if (count < 2)
			return;
		int space, fillspace;
		if (horizontal) {
			fillspace = getMeasuredWidth();
			space = getPaddingLeft() + getPaddingRight();
		} else {
			space = getPaddingTop() + getPaddingBottom();
			fillspace = getMeasuredHeight();
		}
		int visibleCount = 0;
		// Free space along the orientation axis is the measured size minus padding and the sizes
		// of visible children. For example, 300 wide with 20 padding and three 60-wide children
		// leaves 100.
		space = fillspace - space;
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.GONE) {
				++visibleCount;
				if (horizontal)
					space -= v.getMeasuredWidth();
				else
					space -= v.getMeasuredHeight();
			}
		}
		if (visibleCount < 2)
			return;
		// Integer division spreads the gap over visibleCount-1 slots, so 100 over two gaps gives
		// 50 each. Any remainder is dropped, and a negative space gives negative margins.
		int sep = space / (visibleCount - 1);
		boolean f = true;
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			// This cast requires every child's layout params to be MarginLayoutParams.
			MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
			if (v.getVisibility() != View.GONE) {
				if (!f) {
					if (horizontal)
						lp.leftMargin = sep;
					else
						lp.topMargin = sep;
				} else
					f = false;
			}
		}
		// Measured again, so the children are laid out with the new margins.
		super.onMeasure(mwspecs, mhspecs);
	}

	@Override
	public String getTag() {
		return "DistributeLayout";
	}
}
