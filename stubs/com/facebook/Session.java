/*
 * Stand-in for the Facebook SDK's Session (the SDK is not available here): a sign-in that signs
 * nobody in. Sessions have the empty token "" and stay unopened; only a test's own call to open(token) opens
 * a session with a token, which fires the callbacks registered on it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** How a sign-in would be asked for; nobody answers it here, so nothing is kept. */
	public static class OpenRequest {
		public OpenRequest(Activity activity) {
		}

		public void setLoginBehavior(SessionLoginBehavior loginBehavior) {
		}

		public void setRequestCode(int requestCode) {
		}

		public void setPermissions(List<String> permissions) {
		}
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}
	}

	private static final String KEY_STATE = "com.facebook.Session.state";
	private static final String KEY_TOKEN = "com.facebook.Session.token";
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken = "";
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a new active session; the sign-in it asks for signs nobody in, so it stays unopened. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		session.addCallback(callback);
		setActiveSession(session);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putSerializable(KEY_STATE, session.state);
		bundle.putString(KEY_TOKEN, session.accessToken);
	}

	/** The session saved in the bundle, or null when none was saved there. */
	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		if (!bundle.containsKey(KEY_STATE)) {
			return null;
		}
		Session session = new Session(context);
		session.state = (SessionState) bundle.getSerializable(KEY_STATE);
		session.accessToken = bundle.getString(KEY_TOKEN, "");
		session.addCallback(callback);
		return session;
	}

	/** Opens this session with the token, as a sign-in would, and tells its callbacks. */
	public void open(String accessToken) {
		this.accessToken = accessToken;
		state = SessionState.OPENED;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public void closeAndClearTokenInformation() {
		accessToken = "";
		// Unlike the SDK, the callbacks are not told of the close.
		state = SessionState.CLOSED;
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		// Nobody is there to grant them: the session keeps its state and token.
	}

	/** No sign-in screen of this stand-in ever runs, so no result belongs to it. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}
}
