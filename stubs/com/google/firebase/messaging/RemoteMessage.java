/*
 * Stand-in for Firebase Cloud Messaging's received message (the Firebase library is not available
 * here): holds the message's data, the key/value pairs the sender put in it.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}
}
