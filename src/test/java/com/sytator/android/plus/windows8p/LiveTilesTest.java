/*
 * Drives the tile screen through Robolectric the way a launcher starts it, sets preferences or
 * menu and dialog choices, and checks the HTML each live-tile WebView last loaded. setUp starts
 * FeedServer and makes AsyncTask work run on the calling thread, and tearDown stops the server.
 * Each test fills FeedServer.feeds before start() and reads FeedServer.requests afterwards. The
 * menu, press, fill and save helpers each idle the main looper, so work posted by a step has run
 * before the asserts call page().
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The live tiles of the tile screen, started as a user starts it (behind the licence dialog). */
@RunWith(RobolectricTestRunner.class)
public class LiveTilesTest {

	/**
	 * The default SharedPreferences of this application is the store the screen reads, so writing
	 * sp before start() sets the screen's options.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Set by start(); calling pause().resume() on it replays onPause and onResume, which several
	 * tests use to make the tiles refresh.
	 */
	private ActivityController<WIndows8> controller;
	private WIndows8 screen;

	@Before
	public void setUp() throws Exception {
		FeedServer.start();
		// background tasks run in place, so each step's result is there when it returns
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A static field keeps its value across tests in the same JVM, so it is cleared here; the
		// weather test needs the location to arrive during the test.
		Windows8Util.LAT_LANG = null;
	}

	@After
	public void tearDown() {
		FeedServer.stop();
	}

	private void start() {
		// MAIN plus LAUNCHER, limited to this package, so the screen is resolved and started as
		// the launcher would start it.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// setup() runs create, start, postCreate, resume and visible, in that order.
		controller = Robolectric.buildActivity(WIndows8.class, launcher).setup();
		screen = controller.get();
		// 300 ms of main-looper time lets the delayed posts from start-up run before the test goes
		// on.
		idle(300);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task due by then; idle(0) runs
	 * only what is already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void menu(String title) {
		// The menu item has only its title set, and the screen's action is chosen from that.
		screen.onOptionsItemSelected(new RoboMenuItem().setTitle(title));
		idle(0);
	}

	private static void press(int button) {
		// Acts on the most recently shown AlertDialog, so calls chain: MISC opens a choice dialog,
		// and each press acts on whatever dialog the last one opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	/**
	 * Types into an EditText of the latest dialog and returns that dialog, so several fills can
	 * feed one save call.
	 */
	private static Dialog fill(int id, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(id)).setText(text);
		return dialog;
	}

	private static void save(Dialog dialog) {
		// saveicon is the save control used by the Gmail, Twitter and notes dialogs in these
		// tests.
		dialog.findViewById(R.id.saveicon).performClick();
		idle(0);
	}

	private static String page(WebView tile) {
		// Returns the data argument of the WebView's last loadDataWithBaseURL call, which is how
		// the tiles checked here show their HTML.
		return shadowOf(tile).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void clockShowsTimePerPrefDateAndThemeEachMinute() {
		// 24-hour clock and a theme colour: the asserts below look for HH:mm time and the
		// bgcolor=#112233 attribute.
		sp.edit().putString("clock", "24").putString("colorTheme", "#112233").commit();
		start();
		Date before = new Date();
		controller.pause().resume();
		// Blanking the clock page first means any clock HTML read afterwards can only come from
		// the tick below.
		screen.wvc.loadDataWithBaseURL(null, "", null, null, null);
		screen.h.sendEmptyMessage(10); // the minute timer's tick
		idle(0);
		String clock = page(screen.wvc);
		Date after = new Date();
		// Time is sampled before and after the tick, so crossing a minute boundary still passes:
		// before 12:59 and after 13:00 accepts either string.
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		assertTrue(clock, clock.contains(time.format(before)) || clock.contains(time.format(after)));
		assertTrue(clock.contains(new SimpleDateFormat("EEE, dd MMM").format(after)));
		assertTrue(clock.contains("bgcolor=#112233"));
	}

	@Test
	@Config(shadows = Windows8WebTest.Pushes.class)
	public void resumeRefillsTheTilesFromAWorkerThread() throws Exception {
		// Stored weather HTML, which the resumed screen must put into the weather tile.
		sp.edit().putString("WEATHER_TXT", "<b>Sunny</b>").commit();
		start();
		ExecutorService worker = Executors.newSingleThreadExecutor();
		// From here AsyncTask work runs on a real worker thread instead of inline, so the tile
		// update has to reach the main thread by a post.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		controller.pause().resume();
		// An empty job on a single-thread executor finishes only after every job queued before it,
		// so get() waits for the refill; idle(0) then runs what it posted.
		worker.submit(() -> {}).get();
		idle(0);
		assertTrue(page(screen.wwv).contains("<b>Sunny</b>"));
	}

	@Test
	public void weatherShowsForecastOnceLocationKnown() {
		FeedServer.feeds.put(FeedServer.WEATHER, FeedServer.FORECAST);
		// The location is given only after start(), so the weather request must be made from the
		// location update.
		sp.edit().putString("weather", "2").commit();
		start();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.25);
		// Delivers the fix to the listeners registered with the LocationManager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle(0);
		// Latitude and longitude go in q as lat,lon, with the comma URL-encoded as %2C.
		assertTrue(FeedServer.requests.get(0).contains("weather.aspx?q=51.5%2C-0.25"));
		String weather = page(screen.wwv);
		assertTrue(weather, weather.contains("<img src=http://img.example/d.png height=32 /> "));
		assertTrue(weather.contains(" : 69 &deg;F<br />"));
	}

	@Test
	public void newsCountryChoiceStoresFeedAndShowsItems() {
		FeedServer.feeds.put("news.google.com/news", FeedServer.RSS);
		start();
		menu("MISC");
		press(DialogInterface.BUTTON_POSITIVE); // News country
		press(DialogInterface.BUTTON_POSITIVE); // save the first country
		// The stored URL joins its parameters with '+' while the request uses '&', so the screen
		// rewrites the separators before fetching.
		assertEquals("http://news.google.com/news?cf=all+ned=us+hl=en+num=10+output=rss", sp.getString("newsURL", null));
		assertTrue(FeedServer.requests.get(0).contains("?cf=all&ned=us&hl=en&num=10&output=rss"));
		String news = page(screen.nwv);
		// Each news item shows its image above a link to the story, and entities such as &amp;
		// stay escaped in the text.
		assertTrue(news, news.contains("<img src='http://img.example/1.jpg' height='90%' width='100%'> <br /> <a href='http://a.example/1'"));
		assertTrue(news.contains("First story"));
		assertTrue(news.contains("Plain &amp; simple"));
	}

	@Test
	public void reloadAfterNewsChoiceOnAWorkerThreadRefreshesEveryTile() throws Exception {
		FeedServer.feeds.put("news.google.com/news", FeedServer.RSS);
		// A quote line and a stockMarket pref give the market tile something to fetch on reload.
		FeedServer.feeds.put(FeedServer.QUOTES, "\"^DJI\",15000,+1,\"+0.01%\"\n");
		sp.edit().putString("stockMarket", "Dow@^DJI").commit();
		start();
		screen.findViewById(R.id.nextBtn).performClick(); // the app list shows
		idle(300);
		ExecutorService worker = Executors.newSingleThreadExecutor();
		// Switches AsyncTask to a real worker thread only after the app list is up.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		menu("MISC");
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE); // the news alone
		// Waits for the news fetch queued by the dialog; idle(0) then runs its main-thread
		// follow-up.
		worker.submit(() -> {}).get();
		idle(0);
		// Cleared so only the fetches made by RELOAD are checked.
		FeedServer.requests.clear();
		menu("RELOAD"); // every tile again
		// There is no idle after this wait, so the quote request must have been made by work
		// already run on the worker; '^' appears as %5E.
		worker.submit(() -> {}).get();
		assertTrue(FeedServer.requests.toString(), FeedServer.requests.toString().contains("quotes.csv?s=%5EDJI"));
	}

	@Test
	public void stockChoiceStoresMarketAndShowsQuotes() {
		FeedServer.feeds.put(FeedServer.QUOTES, "\"^GDOW\",2345.6,+12.5,\"+0.54%\"\n");
		start();
		menu("MISC");
		press(DialogInterface.BUTTON_NEUTRAL); // Stock market
		press(DialogInterface.BUTTON_POSITIVE); // save the first market
		// The stored market is the label, then '@', then the comma-separated symbols.
		assertEquals("The Global Dow (World)@^GDOW,^DJI,^FTSE", sp.getString("stockMarket", null));
		String market = page(screen.wwm);
		// The CSV line "symbol",price,change,"percent" becomes one row: symbol, price, and change
		// with the percent in brackets, quotes stripped.
		assertTrue(market, market.contains("<tr><td>^GDOW</td><td>2345.6</td><td>+12.5 (+0.54%)</td></tr>"));
		// No colorTheme is set in this test, so #3B5998 is the colour the tile gets without one.
		assertTrue(market.contains("bgcolor=#3B5998"));
	}

	@Test
	public void gmailAccountStoredAndUnreadMailShown() {
		FeedServer.feeds.put("mail.google.com/mail/feed/atom", "<feed xmlns=\"http://purl.org/atom/ns#\"><title>Inbox</title><fullcount>2</fullcount>"
				+ "<entry><title>Lunch &amp; games</title></entry><entry><title>Re: plans</title></entry></feed>");
		start();
		menu("GMAIL");
		fill(R.id.gusername, "ann@example.com");
		save(fill(R.id.gpassword, "secret"));
		assertEquals("ann@example.com", sp.getString("GMAIL_USERNAME", null));
		// The last value sent with the request is HTTP Basic authorisation: Base64 of
		// username:password.
		assertTrue(FeedServer.requests.get(0).endsWith(" Basic " + Base64.getEncoder().encodeToString("ann@example.com:secret".getBytes())));
		String gmail = page(screen.wvg);
		// fullcount gives the unread count in bold, and each entry title follows on its own line
		// with entities left escaped.
		assertTrue(gmail, gmail.contains("<b>2 unread</b><br />Lunch &amp; games<br />Re: plans<br />"));
	}

	@Test
	public void calendarShowsNextEventsOfTheWeek() {
		// Three events: one an hour ago, one in an hour, and one in 30 days; only the middle one
		// is ahead and within the week.
		long now = System.currentTimeMillis();
		FeedServer.Provider.rows.put("com.android.calendar", new Object[][] { { "Gone", now - 3600000L }, { "Dentist", now + 3600000L },
				{ "Next month", now + 30 * 86400000L } });
		// Registers the provider under the calendar authority, so the screen's calendar query
		// returns these rows.
		Robolectric.setupContentProvider(FeedServer.Provider.class, "com.android.calendar");
		FeedServer.feeds.put("news.google.com/news", FeedServer.RSS); // the calendar is read after the news
		// A 24-hour clock, to match the HH:mm in the expected line.
		sp.edit().putString("clock", "24").commit();
		start();
		menu("RELOAD");
		String calendar = page(screen.wvcal);
		assertTrue(calendar, calendar.contains("<b>" + new SimpleDateFormat("EEE HH:mm").format(new Date(now + 3600000L)) + "</b> Dentist<br />"));
		assertFalse(calendar.contains("Gone"));
		assertFalse(calendar.contains("Next month"));
	}

	@Test
	public void twitterNameStoredAndTweetsShownEscaped() {
		// The first tweet holds an apostrophe, braces, double quotes and angle brackets, each
		// special to MessageFormat or HTML.
		FeedServer.feeds.put("api.twitter.com/1/statuses/user_timeline.json", "[{\"text\":\"It's {0} \\\"on\\\" <now>\"},{\"text\":\"Second\"}]");
		start();
		menu("TWITTER");
		save(fill(R.id.tusername, "ann"));
		assertEquals("ann", sp.getString("TWITTER_USERNAME", null));
		assertTrue(FeedServer.requests.get(0).contains("screen_name=ann&count=5"));
		String stored = sp.getString("TWITTER_TXT", "");
		// Neither kind of quote survives in the stored text.
		assertFalse(stored.contains("'") || stored.contains("\""));
		// the tile went through MessageFormat with the theme colour and kept the tweet
		String twitter = page(screen.twv);
		assertTrue(twitter, twitter.contains("bgcolor=#3B5998"));
		// The expected output shows ' as &#39;, { and } as &#123; and &#125;, quotes as &quot; and
		// < > as &lt; &gt;, with tweets separated by two <br />.
		assertTrue(twitter.contains("It&#39;s &#123;0&#125; &quot;on&quot; &lt;now&gt;<br /><br />Second"));
	}

	@Test
	public void notesTileOpensNotesAndShowsThem() {
		start();
		((WIndows8.Windows8JavaScriptInterface) shadowOf(screen.wvn).getJavascriptInterface("windows8")).editNotes();
		// Runs the posted work so the notes dialog is showing before fill looks for it.
		idle(0);
		save(fill(R.id.noteset, "milk\neggs"));
		assertEquals("milk\neggs", sp.getString("NOTES_TXT", null));
		// The newline is stored as typed but shown as <br /> inside a table cell.
		assertTrue(page(screen.wvn).contains("<td>milk<br />eggs</td>"));
	}

	@Test
	public void photoTilePicksImageAndShowsIt() throws Exception {
		File picked = new File(app.getCacheDir(), "picked.png");
		// A real 64x48 PNG on disk; the media provider row below returns its path.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
		FeedServer.Provider.rows.put("media", new Object[][] { { picked.getPath() } });
		Robolectric.setupContentProvider(FeedServer.Provider.class, "media");
		start();
		// Cleared so the next started activity is the one opened by the photo tile.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.findViewById(R.id.photo).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		WIndows8Image picker = Robolectric.buildActivity(WIndows8Image.class, open).setup().get();
		// The picker activity asks for an image with ACTION_PICK as soon as it is set up.
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned content URI is under the media authority, so the picker finds the file path
		// through the provider registered above.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(picker.isFinishing());
		assertEquals(picked.getPath(), sp.getString("CAMERA_IMG", null));
		// Resume redraws the photo tile from CAMERA_IMG; 64 px wide divided by the sample size 8
		// gives the 8 px width checked below.
		controller.pause().resume();
		// decoded at the image pref's sample size (8)
		assertEquals(8, ((BitmapDrawable) screen.findViewById(R.id.photo).getBackground()).getBitmap().getWidth());
	}

	@Test
	public void messagingTileShowsUnreadSmsCount() {
		// Three rows under the sms authority; the tile shows their count in brackets as "(3)".
		FeedServer.Provider.rows.put("sms", new Object[][] { { 1 }, { 2 }, { 3 } });
		Robolectric.setupContentProvider(FeedServer.Provider.class, "sms");
		start();
		assertEquals("(3)", ((Button) screen.findViewById(R.id.messaging)).getText().toString());
	}

	@Test
	public void reloadAndResumePastIntervalRefreshTilesButNotOffline() throws Exception {
		FeedServer.feeds.put(FeedServer.QUOTES, "\"^DJI\",15000,+1,\"+0.01%\"\n");
		sp.edit().putString("stockMarket", "Dow@^DJI").commit();
		start();
		// A reload fetches the quotes and stores a new update time, which the resumes below are
		// measured against.
		menu("RELOAD");
		assertTrue(page(screen.wwm).contains("<td>^DJI</td>"));
		int fetched = FeedServer.requests.size();
		controller.pause().resume(); // within the reload interval
		assertEquals(fetched, FeedServer.requests.size());
		sp.edit().putString("reloadtiles", "1").commit(); // a shorter interval, now past
		// With reloadtiles at 1 ms, a 5 ms sleep puts the last update past the interval.
		Thread.sleep(5);
		controller.pause().resume();
		assertTrue(FeedServer.requests.size() > fetched);
		fetched = FeedServer.requests.size();
		// With no active network, RELOAD must make no request at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu("RELOAD");
		assertEquals(fetched, FeedServer.requests.size());
	}
}
