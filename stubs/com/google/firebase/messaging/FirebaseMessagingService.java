package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// TODO skeleton
public class FirebaseMessagingService extends Service {
	public IBinder onBind(Intent intent) { return null; }
	public void onMessageReceived(RemoteMessage message) { }
}
