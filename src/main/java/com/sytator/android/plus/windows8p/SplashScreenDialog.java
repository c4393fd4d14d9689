package com.sytator.android.plus.windows8p;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the splash screen for a second, then finishes.
 */
public class SplashScreenDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		// The Handler posts to this thread's looper. 1000 ms is one second on screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 1000);
	}
}
