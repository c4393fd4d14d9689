package com.sytator.android.plus.windows8p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// TODO skeleton
public class Windows8Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
