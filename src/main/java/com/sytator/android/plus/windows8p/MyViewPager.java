package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of Home8ViewPager, declared in the viewpager layout.
 */
public class MyViewPager extends ViewPager {

	/**
	 * Only the layout constructor exists, so the pager can be created only from XML.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
