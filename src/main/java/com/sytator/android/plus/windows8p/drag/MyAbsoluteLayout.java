package com.sytator.android.plus.windows8p.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * Layout placing each child at the x and y of its LayoutParams(width, height, x, y).
 */
public class MyAbsoluteLayout extends AbsoluteLayout {
	/**
	 * This two-argument constructor lets the layout be inflated from XML.
	 */
	public MyAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
