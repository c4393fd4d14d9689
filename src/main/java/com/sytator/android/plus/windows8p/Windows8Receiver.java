/*
 * Restarts the home screen when the WINDOWS8_RESTART broadcast arrives; other actions are ignored.
 */
package com.sytator.android.plus.windows8p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the restart alarm and starts the home screen again.
 */
public class Windows8Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("WINDOWS8_RESTART".equals(intent.getAction())) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			// A receiver's context is not an activity, so starting one needs a new task.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);
		}
	}
}
