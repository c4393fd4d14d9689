/*
 * Holds a view, its left and top position and a tag, which toString returns.
 */
package com.sytator.android.plus.windows8p.drag;

import android.view.View;

class MyCoordinates {
	public MyCoordinates(View v, int left, int top, String tag)
			throws Exception {
		// Both zero throws; a lone zero becomes 1, so neither stored coordinate is ever 0.
		if (left == 0 && top == 0)
			throw new Exception();

		if (left == 0)
			left = 1;
		if (top == 0)
			top = 1;
		this.v = v;
		this.left = left;
		this.top = top;
		this.tag = tag;
	}

	View v = null;
	int left;
	int top;
	String tag ;
	
	public String toString() {
		
		return this.tag;
		
	}
}
