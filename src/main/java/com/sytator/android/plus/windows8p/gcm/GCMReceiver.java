/*
 * Turns each Firebase data message into a system notification. onMessageReceived reads the image,
 * message and link keys, URL-decodes them and downloads the image, and then displayNotification
 * builds and posts the notification. Tapping it starts GCMActivity with the link. The builder,
 * data and bm fields carry state from onMessageReceived to displayNotification, so
 * displayNotification depends on onMessageReceived having first created the builder and set bm.
 */
package com.sytator.android.plus.windows8p.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytator.android.plus.windows8p.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;

public class GCMReceiver extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	/**
	 * Fetched again on every displayNotification call, not cached ahead of time.
	 */
	NotificationManager notificationManager;

	/**
	 * A fresh builder is created per message, so settings from an earlier message never carry
	 * over.
	 */
	Notification.Builder builder;
	Bitmap bm = null;
	Map<String, String> data = null;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		data = remoteMessage.getData();

		builder = new Notification.Builder(this);
		builder.setAutoCancel(true);
		// A missing message or link key makes decode throw, and the notification is dropped and
		// logged.
		try {
			// Downloads the image on the calling thread before posting; a missing image key or a
			// failed download leaves bm null and the notification shows without a large icon.
			String image = data.get("image") == null ? null : URLDecoder.decode(data.get("image"), "UTF-8").trim();
			bm = image == null ? null : getBitmapFromURL(image);
			displayNotification(getApplicationContext(),
					image,
					URLDecoder.decode(data.get("message"), "UTF-8").trim(),
					URLDecoder.decode(data.get("link"), "UTF-8").trim());
		} catch (Exception e) {
			Log.e(TAG, "Notification not shown", e);
		}
	}

	public void displayNotification(Context context, String image, String message,
			String link) {
		// A number from 0 to 999999 serves as both the PendingIntent request code and the
		// notification id. This lets each message post its own notification with its own link
		// instead of replacing the last one.
		int nbr = new Random().nextInt(1000000);

		Intent myIntent = new Intent(context, GCMActivity.class);
		myIntent.putExtra("url", link);
		// If a PendingIntent with this request code already exists, FLAG_UPDATE_CURRENT replaces
		// its extras with this link.
		PendingIntent pi = PendingIntent.getActivity(context, nbr, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		builder.setContentText(message);
		builder.setContentTitle("Home10+");
		builder.setVibrate(new long[]{100, 250, 100, 250, 100, 250});
		builder.setSound(RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		builder.setSmallIcon(R.drawable.ic_launcher);
		// From KitKat (API 19) on, the transparent icon replaces the launcher icon set just above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			builder.setSmallIcon(R.drawable.icon_transparent);
		} else {
			builder.setSmallIcon(R.drawable.ic_launcher);
		}
		// bm is reassigned for every message before this call, so a bitmap from an earlier message
		// is never reused.
		if (image != null && bm != null)
			builder.setLargeIcon(bm);
		// BigTextStyle lets the expanded notification show the whole message instead of one
		// truncated line.
		Notification notif = new Notification.BigTextStyle(builder).bigText(
				message).build();
		notificationManager = getNotificationManager();

		notificationManager.notify(nbr, notif);

	}
	/**
	 * Returns null on any failure.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap =  null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection;

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream yields null when the downloaded bytes are not a decodable image, which
			// also leaves the large icon unset.
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (Exception e) {
				System.out.println(e);   
		}
		return bitmap;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
	}

}
