package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web tile built on the application context, so a tile never holds on to its activity.
 */
public class NonLeakingWebView extends WebView {

	public NonLeakingWebView(Context context) {
		// Any added constructor must also pass the application context on to WebView.
		super(context.getApplicationContext());
	}

	public NonLeakingWebView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
	}
}
