package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.List;

// TODO skeleton
public class Session {
	public interface StatusCallback { void call(Session session, SessionState state, Exception exception); }
	public static class OpenRequest {
		public OpenRequest(Activity a) { }
		public void setLoginBehavior(SessionLoginBehavior b) { }
		public void setRequestCode(int c) { }
		public void setPermissions(List<String> p) { }
	}
	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity a, List<String> p) { }
	}
	private static Session active;
	public Session(Context c) { }
	public static Session restoreSession(Context c, Object cache, StatusCallback cb, Bundle b) { return null; }
	public void closeAndClearTokenInformation() { }
	public static void setActiveSession(Session s) { active = s; }
	public static Session getActiveSession() { return active; }
	public void requestNewReadPermissions(NewPermissionsRequest r) { }
	public String getAccessToken() { return null; }
	public void addCallback(StatusCallback cb) { }
	public boolean onActivityResult(Activity a, int req, int res, Intent d) { return false; }
	public static void saveSession(Session s, Bundle b) { }
	public boolean isOpened() { return false; }
	public boolean isClosed() { return true; }
	public static Session openActiveSession(Activity a, boolean ui, StatusCallback cb) { return active; }
}
