/*
 * Static helpers for the home screens. Most live tiles are built as HTML pages by tile(), whose
 * body bgcolor is a {0} placeholder for the theme colour, and every outside string passes through
 * escape(). The toggle helpers read or flip a system setting and write its state onto the given
 * button. appList and LAT_LANG are shared static state that other classes read.
 */
package com.sytator.android.plus.windows8p;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Xml;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Static helpers shared by the home screens: the app list, the live tiles' pages and the
 * toggle tiles.
 */
public class Windows8Util {

	/**
	 * Replaced as a whole by loadAppList rather than changed in place.
	 */
	public static List<Windows8AppList> appList = new ArrayList<Windows8AppList>();

	/** "latitude,longitude" of the last known location, or null. */
	public static String LAT_LANG = null;

	/**
	 * Collects every launcher activity with its label, package and class, sorts the list by label,
	 * and appends a "Home Screen" entry whose class is the HOME_CLASS marker that
	 * Home8T.getTileIntent turns into a home-category intent.
	 */
	public static void loadAppList(Context context, PackageManager pm, SharedPreferences sp) {
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		List<Windows8AppList> list = new ArrayList<Windows8AppList>();
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			list.add(new Windows8AppList(ri.loadLabel(pm).toString(), ri.activityInfo.packageName, ri.activityInfo.name));
		}
		// Case-insensitive order, so "apple" sorts before "Browser".
		Collections.sort(list, new Comparator<Windows8AppList>() {
			public int compare(Windows8AppList a, Windows8AppList b) {
				return a.getAppName().compareToIgnoreCase(b.getAppName());
			}
		});
		// the home chooser
		list.add(new Windows8AppList("Home Screen", context.getPackageName(), "HOME_CLASS"));
		// Published only after it is fully built and sorted, so readers of appList never see a
		// partial list.
		appList = list;
	}

	/**
	 * Also gives the home screen the same list object.
	 */
	public static void loadAppList(Context context, WIndows8 home, PackageManager pm, SharedPreferences sp) {
		loadAppList(context, pm, sp);
		home.appList = appList;
	}

	/**
	 * Returns null on any failure, such as an uninstalled package, and callers then show no icon.
	 */
	public static Drawable getAppIcon(PackageManager pm, String packageName) {
		try {
			return pm.getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean hasConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False both when there is no active network and when it is not yet connected.
		return info != null && info.isConnected();
	}

	public static String getClockData(String time, String date) {
		return tile("onclick=window.windows8.openClock()", "<font size=7>" + escape(time) + "</font><br />" + escape(date));
	}

	/**
	 * Returns null while no location is known, or when the reading leaves no entries.
	 */
	public static String getWeather(Context context, SharedPreferences sp, SharedPreferences.Editor preferencesEditor) throws Exception {
		if (LAT_LANG == null)
			return null;
		// drop the entries of the last reading, so only this reading is shown
		for (int i = 1; i < 4; i++)
			preferencesEditor.remove("WEATHER_IMG_" + i).remove("WEATHER_DESC_" + i);
		preferencesEditor.commit();
		Weather.getWeather(LAT_LANG, sp, "WEATHER");
		StringBuilder body = new StringBuilder();
		// Reads consecutive entries from 1 up to the first missing one: with entries 1 and 2
		// present there are two rows, but if entry 1 is missing nothing is shown.
		for (int i = 1; sp.getString("WEATHER_DESC_" + i, null) != null; i++)
			body.append("<img src=" + escape(sp.getString("WEATHER_IMG_" + i, "")) + " height=32 /> " + escape(sp.getString("WEATHER_DESC_" + i, null)) + "<br />");
		if (body.length() == 0)
			return null;
		return tile("onclick=window.windows8.openWeather()", body.toString());
	}

	/**
	 * Reads the unread-mail atom feed with Basic authentication. The header carries base64 of
	 * "user:password" in UTF-8, and NO_WRAP keeps that value on one line. With no user stored, a
	 * prompt page is returned without any network access.
	 */
	public static String getGmail(SharedPreferences sp) throws Exception {
		String user = sp.getString("GMAIL_USERNAME", "");
		if (user.length() == 0)
			return tile("onclick=window.windows8.openGmail()", "Please set your Gmail account from MENU &gt;&gt; GMAIL");
		URLConnection uc = new URL("https://mail.google.com/mail/feed/atom").openConnection();
		String auth = user + ":" + sp.getString("GMAIL_PASSWORD", "");
		uc.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP));
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(uc.getInputStream(), null);
		String count = null;
		StringBuilder subjects = new StringBuilder();
		int entries = 0;
		// Titles count only inside entries 1 to 5: the feed's own title comes before any entry,
		// where entries is 0, and is skipped, as is every title from the sixth entry on.
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			if (parser.getName().equals("fullcount"))
				count = parser.nextText();
			else if (parser.getName().equals("entry"))
				entries++;
			else if (parser.getName().equals("title") && entries > 0 && entries <= 5)
				subjects.append(escape(parser.nextText()) + "<br />");
		}
		// Without a fullcount element, the unread count falls back to the number of entries seen.
		if (count == null)
			count = "" + entries;
		return tile("onclick=window.windows8.openGmail()", "<b>" + escape(count.trim()) + " unread</b><br />" + subjects);
	}

	/**
	 * value is "heading@symbols". With no @, or @ as its last character, a prompt page is
	 * returned. For "Tech@AAPL+GOOG", idx is 4, the query sends "AAPL+GOOG" URL-encoded with + as
	 * %2B, and the heading is "Tech".
	 */
	public static String getMarket(String value, SharedPreferences sp) throws Exception {
		int idx = value.indexOf("@");
		if (idx == -1 || idx == value.length() - 1)
			return "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Please select the stock market from MENU >> MISC >> Stock Market <br /> </body>";
		URL url = new URL("http://download.finance.yahoo.com/d/quotes.csv?s=" + URLEncoder.encode(value.substring(idx + 1), "UTF-8") + "&f=sl1c1p2");
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		StringBuilder rows = new StringBuilder();
		String line;
		// each line: symbol, last price, change, percent change
		while ((line = in.readLine()) != null) {
			// Quotes are stripped before splitting, so "AAPL",150.2,+1.3,"+0.87%" becomes the row
			// AAPL | 150.2 | +1.3 (+0.87%); lines with fewer than four fields are skipped.
			String[] f = line.replace("\"", "").split(",");
			if (f.length >= 4)
				rows.append("<tr><td>" + escape(f[0]) + "</td><td>" + escape(f[1]) + "</td><td>" + escape(f[2]) + " (" + escape(f[3]) + ")</td></tr>");
		}
		in.close();
		return tile("", "<b>" + escape(value.substring(0, idx)) + "</b><table>" + rows + "</table>");
	}

	/**
	 * With toggle false the call only refreshes the label.
	 */
	public static void setWifi(Button btn, Context context, boolean toggle) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (toggle)
			wifi.setWifiEnabled(!wifi.isWifiEnabled());
		btn.setText(wifi.isWifiEnabled() ? "ON" : "OFF");
	}

	public static void setBT(Button btn, Context context, boolean toggle) {
		// A device without Bluetooth gets "N/A" and nothing is toggled.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		if (bt == null) {
			btn.setText("N/A");
			return;
		}
		if (toggle) {
			if (bt.isEnabled())
				bt.disable();
			else
				bt.enable();
		}
		btn.setText(bt.isEnabled() ? "ON" : "OFF");
	}

	public static void setAirPlan(Button btn, Context context, boolean toggle) {
		boolean on = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		btn.setText(on ? "ON" : "OFF");
		// apps cannot switch airplane mode: open its settings screen
		if (toggle)
			context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void setGPS(Button btn, Context context, boolean toggle) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		btn.setText(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "ON" : "OFF");
		// apps cannot switch GPS: open the location settings screen
		if (toggle)
			context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Any mode other than normal or vibrate cycles to normal; after a toggle the label shows the
	 * new mode, so vibrate becomes "SILENT".
	 */
	public static void setRingType(Button btn, Context context, SharedPreferences sp, boolean toggle, int size) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = am.getRingerMode();
		if (toggle) {
			// normal -> vibrate -> silent -> normal
			mode = (mode == AudioManager.RINGER_MODE_NORMAL) ? AudioManager.RINGER_MODE_VIBRATE
					: (mode == AudioManager.RINGER_MODE_VIBRATE) ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL;
			am.setRingerMode(mode);
		}
		btn.setText(mode == AudioManager.RINGER_MODE_NORMAL ? "RING" : mode == AudioManager.RINGER_MODE_VIBRATE ? "VIBRATE" : "SILENT");
	}

	public static void setBrightness(Button btn, Context context, SharedPreferences sp, boolean toggle) {
		ContentResolver cr = context.getContentResolver();
		// three levels: low 30, medium 128, high 255
		int level = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 255);
		if (toggle) {
			// low -> medium -> high -> low
			level = (level < 128) ? 128 : (level < 255) ? 255 : 30;
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, level);
		}
		btn.setText((level < 128) ? "LOW" : (level < 255) ? "MEDIUM" : "HIGH");
	}

	/**
	 * Builds the full home page. Empty clock and news divs are later filled through the page's
	 * updateClock and updateNews functions. Eight image tiles with ids tile1 to tile8 call
	 * windows8.openTile when clicked, and a sticky-note div shows the saved notes with newlines
	 * turned into breaks. This page does not go through tile(), so it carries no {0} placeholder.
	 */
	public static String generateData(Context context, SharedPreferences sp) {
		StringBuilder data = new StringBuilder("<html><head><style type='text/css'> body {margin: 0;} div, img {float: left; width: 46%; height: 120px; margin: 2%; overflow: hidden; background: #1BA1E2; color: white;} </style>"
				+ "<script type='text/javascript'> function updateClock(html) { document.getElementById('clock').innerHTML = html; }"
				+ " function updateNews(html) { document.getElementById('news').innerHTML = html; } </script></head><body bgcolor='black'>"
				+ "<div id='clock'></div><div id='news'></div>");
		for (int i = 1; i <= 8; i++) {
			data.append("<img id='tile" + i + "' src='file:///android_asset/images/" + getTileImage(sp, i) + "' onclick=\"window.windows8.openTile('tile" + i + "')\" />");
		}
		data.append("<div id='notes' onclick='window.windows8.editNotes()' style='background: url(file:///android_asset/images/sticky-note-md.png); background-size: 100% 100%; color: black;'>"
				+ StringEscapeUtils.escapeHtml4(sp.getString("NOTES_TXT", "")).replace("\n", "<br />") + "</div></body></html>");
		return data.toString();
	}

	private static final String[] TILE_IMAGES = { "tile_call.png", "tile_people.png", "tile_messaging.png", "tile_ie.png",
			"tile_marketplace.png", "tile_camera.png", "tile_music.png", "tile_maps.png" };

	public static String getTileImage(SharedPreferences sp, int i) {
		// i runs from 1 to 8; any other value throws ArrayIndexOutOfBoundsException.
		return TILE_IMAGES[i - 1];
	}

	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass returns no bitmap and only fills outWidth and outHeight, so the
		// size is learned without loading pixels.
		BitmapFactory.decodeFile(path, options);
		// the largest power of two that keeps the bitmap at least reqWidth x reqHeight
		int sample = 1;
		// Example: a 2000x1500 image with 400x300 requested goes 1 to 2 (1000x750) to 4 (500x375)
		// and stops, because 250 < 400.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A tile page: theme colour {0} as background, white text, no quote characters. */
	static String tile(String attributes, String body) {
		// attributes are inserted unquoted after text=white, for example
		// onclick=window.windows8.openClock().
		return "<html><body bgcolor={0} text=white " + attributes + ">" + body + "</body></html>";
	}

	/** HTML-escapes outside text, with ' " { } as character references so MessageFormat keeps them. */
	static String escape(String text) {
		// escapeHtml4 runs first so that the ampersands of the references added afterwards are not
		// escaped again; "{x}" becomes "&#123;x&#125;".
		return StringEscapeUtils.escapeHtml4(text).replace("'", "&#39;").replace("{", "&#123;").replace("}", "&#125;");
	}
}
