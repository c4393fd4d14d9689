/*
 * Robolectric tests for the Windows8Web launcher screen, which renders an HTML page in a WebView
 * and then feeds it data by loading javascript: URLs. The Pushes shadow records each of those
 * URLs. FeedServer answers the screen's feed requests with the canned bodies stored in setup and
 * logs each request in the shared asked list. Tests start the activity and wait in settle until
 * background work has posted its results to the main looper. They then drive tiles through the
 * page's JavaScript interface and menus through a RoboMenu, and check preferences, started intents
 * and pushed URLs.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Windows8WebTest.Pushes.class)
public class Windows8WebTest {

	/** Keeps every URL the page is sent, so each push can be checked; refuses calls off the main thread, as the platform does. */
	@Implements(WebView.class)
	public static class Pushes extends ShadowWebView {
		/**
		 * Static, so one list serves every WebView in the test and must be cleared in setup; tests
		 * read it by position, e.g. the first URL recorded after a resume.
		 */
		static final List<String> urls = new CopyOnWriteArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			}
			urls.add(url);
			// Calling the shadow's own method keeps its record of the last loaded URL as well.
			super.loadUrl(url);
		}

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			}
			// Not added to urls; the page HTML is read back through the shadow's record of the
			// last loadDataWithBaseURL call instead.
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	/**
	 * The same list object as FeedServer's request log, used to count and inspect the screen's
	 * fetches.
	 */
	final List<String> asked = FeedServer.requests;

	@Before
	public void serve() throws Exception {
		Pushes.urls.clear();
		// Static, so it is reset before each test; only the start test sets a location.
		Windows8Util.LAT_LANG = null;
		// keep the first-run welcome popup out of the way
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("v1.1", false).commit();
		FeedServer.start();
		// The weather body holds an image whose alt text, Sunny, is expected inside an updateClock
		// push.
		FeedServer.feeds.put(FeedServer.WEATHER, "Observations <img src=\"http://w.test/sun.png\" alt=\"Sunny\" width=\"9\" /> temperature: 21&deg;C");
		FeedServer.feeds.put(FeedServer.QUOTES, "\"^GDOW\",2500.1,+1.2,\"+0.05%\"");
		String rss = "<rss><channel><title>c</title><image><title>i</title></image><item><title>Big news</title><link>http://n.test/1</link><description>d</description></item></channel></rss>";
		// The same RSS answers both the custom news URL and the Google News URL that the MISC menu
		// selects.
		FeedServer.feeds.put("news.test/rss", rss);
		FeedServer.feeds.put("news.google.com/news", rss);
	}

	@After
	public void stop() {
		FeedServer.stop();
	}

	@Test
	public void startLoadsThePageAndPushesClockNewsWeatherAndMarket() throws Exception {
		Windows8Util.LAT_LANG = "48.8,2.3";
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("newsURL", "http://news.test/rss").putString("stockMarket", "Dow@^GDOW").commit();
		ActivityController<Windows8Web> c = start();
		// The page is the data of the last loadDataWithBaseURL call, not a pushed URL.
		String page = shadowOf(c.get().wv).getLastLoadDataWithBaseURL().data;
		// The tile handlers and the update functions that later pushes call must all be defined in
		// the page.
		for (String s : new String[] { "openTile('tile1')", "openTile('tile8')", "editNotes()", "function updateClock", "function updateNews" }) {
			assertTrue(s, page.contains(s));
		}
		assertTrue(pushed("updateClock(", "Sunny") && pushed("updateNews(", "Big news"));
		// With location, news URL and market all set, the first update makes three requests, and
		// the market quote is the third.
		assertEquals(3, asked.size());
		assertTrue(asked.get(2).contains("quotes.csv"));
		int n = Pushes.urls.size();
		// After pause and resume the next URL loaded is a fresh updateClock push. The sleep gives
		// any background fetch time to run, so an unchanged count of three shows that resume
		// reuses the data fetched on start.
		c.pause().resume();
		Thread.sleep(300);
		assertTrue(Pushes.urls.get(n).startsWith("javascript:updateClock("));
		assertEquals(3, asked.size());
	}

	@Test
	public void tileTapsOpenTheirAppsAndVibrate() throws Exception {
		install("Camera", "com.cam");
		Windows8Web a = start().get();
		// App association runs in the background; once tile 6's package is stored, the installed
		// Camera launcher is bound before any tile is tapped.
		settle(a, () -> a.sp.contains("PACKAGE_NAME6"));
		// Expected fragment of each started intent's URI for tiles 1 to 6 in order; tile 6
		// launches the Camera app installed above.
		String[] expected = { "DIAL", "content://com.android.contacts/contacts", "type=vnd.android-dir/mms-sms", "http://www.google.com", "market://search",
				"component=com.cam/" };
		for (int i = 1; i <= 6; i++) {
			// Clears the recorded vibration so each tile's own 50 ms buzz is the one checked.
			ShadowVibrator.reset();
			// Calls the interface method that the page would call from JavaScript; idle then runs
			// anything it queued on the main looper.
			js(a).openTile("tile" + i);
			idle();
			assertTrue(expected[i - 1], shadowOf(a).getNextStartedActivity().toUri(0).contains(expected[i - 1]));
			assertEquals(50, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		}
	}

	@Test
	public void editNotesSavesTheNotes() throws Exception {
		Windows8Web a = start().get();
		js(a).editNotes();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.noteset)).setText("milk");
		d.findViewById(R.id.saveicon).performClick();
		assertEquals("milk", a.sp.getString("NOTES_TXT", null));
	}

	@Test
	public void menuEntries() throws Exception {
		Windows8Web a = start().get();
		// The positive button opens a second AlertDialog whose positive button switches the news
		// source to Google News, which is then fetched and pushed.
		menu(a, "MISC", AlertDialog.BUTTON_POSITIVE);
		button(AlertDialog.BUTTON_POSITIVE);
		settle(a, () -> pushed("updateNews(", "Big news"));
		assertTrue(a.sp.getString("newsURL", "").startsWith("http://news.google.com/"));
		// The negative button opens the icon size dialog; seek bar progress 5 is saved as
		// IconSize.
		menu(a, "MISC", AlertDialog.BUTTON_NEGATIVE);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.iconbar)).setProgress(5);
		ShadowDialog.getLatestDialog().findViewById(R.id.saveicon).performClick();
		assertEquals(5, a.sp.getInt("IconSize", 0));
		// The neutral button opens the market choice; its positive button picks the Global Dow and
		// makes the second request of this test, a quote fetch.
		menu(a, "MISC", AlertDialog.BUTTON_NEUTRAL);
		button(AlertDialog.BUTTON_POSITIVE);
		settle(a, () -> asked.size() == 2);
		assertTrue(a.sp.getString("stockMarket", "").startsWith("The Global Dow (World)@") && asked.get(1).contains("quotes.csv"));
		// RATE shows its dialog directly, so 0 presses no button; the dialog's negative button
		// opens the store page.
		menu(a, "RATE", 0);
		assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(next(a).startsWith("market://details?id="));
		// getNextStartedActivity removes the intent it returns, so each next call sees the
		// following launch in order.
		menu(a, "START", 0);
		assertTrue(next(a).contains("component=com.sytator.android.plus.windows8p/.WIndows8"));
		menu(a, "SETTINGS", 0);
		assertTrue(next(a).contains("action=android.settings.SETTINGS"));
		// Choosing layout 1 saves "1," and restarts the screen: it finishes and starts Windows8Web
		// again.
		menu(a, "TILES", AlertDialog.BUTTON_POSITIVE);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_1).performClick();
		assertEquals("1,", a.sp.getString("LAYOUT", ""));
		assertTrue(a.isFinishing() && next(a).contains("/.Windows8Web"));
	}

	@Test
	public void associateAppsBindsAppsByNameOnly() throws Exception {
		// Only the label "maps" binds a tile, tile 8; "Calculator" is installed too, yet tiles 1
		// to 7 stay unbound.
		install("maps", "com.where");
		install("Calculator", "com.calc");
		Windows8Web a = start().get();
		settle(a, () -> a.sp.contains("PACKAGE_NAME8"));
		for (int i = 1; i <= 8; i++) {
			assertEquals(i == 8 ? "com.where" : null, a.sp.getString("PACKAGE_NAME" + i, null));
		}
	}

	private ActivityController<Windows8Web> start() throws Exception {
		// setup drives the activity to resumed; a nonzero LastUpdatedTime means the first update
		// has finished and saved its time.
		ActivityController<Windows8Web> c = Robolectric.buildActivity(Windows8Web.class).setup();
		Windows8Web a = c.get();
		settle(a, () -> a.sp.getLong("LastUpdatedTime", 0) != 0);
		return c;
	}

	/**
	 * Polls up to 300 times with 50 ms sleeps, about 15 s, running main-looper tasks each round so
	 * that results posted from background threads get delivered. It fails if the condition never
	 * holds, then drains the looper once more.
	 */
	private void settle(Windows8Web a, BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the object the activity registered under the JavaScript name "windows8".
	 */
	private Windows8Web.Windows8JavaScriptInterface js(Windows8Web a) {
		return (Windows8Web.Windows8JavaScriptInterface) shadowOf(a.wv).getJavascriptInterface("windows8");
	}

	/**
	 * True if any recorded javascript: call to the function contains the text.
	 */
	private boolean pushed(String function, String text) {
		for (String url : Pushes.urls) {
			if (url.startsWith("javascript:" + function) && url.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the real options menu and selects the item with the given title. which is a dialog
	 * button constant; 0 matches none of them (positive, negative and neutral are -1, -2 and -3),
	 * so 0 presses nothing.
	 */
	private void menu(Windows8Web a, String title, int which) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onOptionsItemSelected(m.findMenuItem(title));
		if (which != 0) {
			button(which);
		}
	}

	private void button(int which) {
		// Clicks a button of the newest AlertDialog, then runs what the click queued.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private String next(Windows8Web a) {
		return shadowOf(a).getNextStartedActivity().toUri(0);
	}

	/**
	 * Registers a launcher activity labelled name in package pkg, so MAIN/LAUNCHER queries return
	 * it.
	 */
	private void install(String name, String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.nonLocalizedLabel = name;
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}
}
