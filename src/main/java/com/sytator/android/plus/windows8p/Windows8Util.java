package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the home screens: the app list, the live tiles' pages and the
 * toggle tiles.
 */
public class Windows8Util {

	public static List<Windows8AppList> appList = new ArrayList<Windows8AppList>();

	/** "latitude,longitude" of the last known location, or null. */
	public static String LAT_LANG = null;

	public static void loadAppList(Context context, PackageManager pm, SharedPreferences sp) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void loadAppList(Context context, WIndows8 home, PackageManager pm, SharedPreferences sp) {
		throw new UnsupportedOperationException("TODO");
	}

	public static Drawable getAppIcon(PackageManager pm, String packageName) {
		throw new UnsupportedOperationException("TODO");
	}

	public static boolean hasConnection(Context context) {
		throw new UnsupportedOperationException("TODO");
	}

	public static String getClockData(String time, String date) {
		throw new UnsupportedOperationException("TODO");
	}

	public static String getWeather(Context context, SharedPreferences sp, SharedPreferences.Editor preferencesEditor) throws Exception {
		throw new UnsupportedOperationException("TODO");
	}

	public static String getGmail(SharedPreferences sp) throws Exception {
		throw new UnsupportedOperationException("TODO");
	}

	public static String getMarket(String value, SharedPreferences sp) throws Exception {
		throw new UnsupportedOperationException("TODO");
	}

	public static void setWifi(Button btn, Context context, boolean toggle) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void setBT(Button btn, Context context, boolean toggle) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void setAirPlan(Button btn, Context context, boolean toggle) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void setGPS(Button btn, Context context, boolean toggle) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void setRingType(Button btn, Context context, SharedPreferences sp, boolean toggle, int size) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void setBrightness(Button btn, Context context, SharedPreferences sp, boolean toggle) {
		throw new UnsupportedOperationException("TODO");
	}

	public static String generateData(Context context, SharedPreferences sp) {
		throw new UnsupportedOperationException("TODO");
	}

	public static String getTileImage(SharedPreferences sp, int i) {
		throw new UnsupportedOperationException("TODO");
	}

	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		throw new UnsupportedOperationException("TODO");
	}
}
