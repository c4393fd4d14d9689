/*
 * Stand-in for Firebase Cloud Messaging's service base class (the Firebase library is not
 * available here). The push service hands a message in by starting the service with the message's
 * data as string extras; this turns them into a RemoteMessage and passes it to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Map<String, String> data = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				data.put(key, extras.getString(key));
			}
		}
		// Runs on the main thread here; the library calls this off it.
		onMessageReceived(new RemoteMessage(data));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** Called with each message handed in; subclasses override it. */
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
