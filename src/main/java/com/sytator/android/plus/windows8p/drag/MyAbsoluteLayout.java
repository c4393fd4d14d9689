package com.sytator.android.plus.windows8p.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

// TODO skeleton
public class MyAbsoluteLayout extends AbsoluteLayout {
	public MyAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends AbsoluteLayout.LayoutParams {
		public LayoutParams(int width, int height, int x, int y) {
			super(width, height, x, y);
		}
	}
}
