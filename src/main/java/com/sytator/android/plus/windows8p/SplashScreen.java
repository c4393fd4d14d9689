/*
 * Opens SplashScreenDialog at once, then after one second brings Home8ViewPager forward and
 * finishes itself. Back is ignored in the meantime.
 */
package com.sytator.android.plus.windows8p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("splash_screen");
		Intent i = new Intent(this, SplashScreenDialog.class);
		startActivity(i);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(SplashScreen.this, Home8ViewPager.class);
				// REORDER_TO_FRONT moves an existing Home8ViewPager instance forward instead of
				// starting a second one.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				finish();
			}
		}, 1000L);

	}
	
	public void onBackPressed() {
	//do nothing
	}
}
