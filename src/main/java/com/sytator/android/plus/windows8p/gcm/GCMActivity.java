/*
 * Hands the link in its url extra to whatever app views that URI, then closes itself without
 * showing a screen; GCMReceiver's notification tap starts it.
 */
package com.sytator.android.plus.windows8p.gcm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GCMActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String url = null;
		try {
			url = URLDecoder.decode(intent.getStringExtra("url"), "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK starts the viewer in its own task instead of on top of this short-lived
		// activity.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A failed launch, such as no app handling the URI, is ignored so that finish still runs.
		try {
			startActivity(browserIntent);
		} catch (Exception e) {
		}
		finish();
	}

}
