/*
 * Starts the tile home screen through Robolectric and checks, through views, prefs and started
 * intents, how tiles are laid out and bound to apps, long-press and menu actions, and the toggle
 * tiles. setUp stamps LastUpdatedTime with now and makes AsyncTask work run inline. addApp fills
 * the package manager's launcher query, so it and any prefs must come before start(). The helpers
 * find alert dialogs by message, drain the started-activity queue, pick app-list rows by label,
 * and check that a change schedules the restart alarm leading back home.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The tile home screen as the launcher starts it (behind the refused licence dialog). */
@RunWith(RobolectricTestRunner.class)
public class WIndows8Test {

	Application app;
	SharedPreferences sp;
	WIndows8 a;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		// the live tiles were just reloaded: no network during the tests
		sp.edit().putLong("LastUpdatedTime", System.currentTimeMillis()).commit();
		// AsyncTask work runs on the calling thread, so results are in place when each call
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void addApp(String name) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		// The package is the label without spaces, in lower case: "Alarm Clock" becomes
		// org.example.alarmclock.
		ri.activityInfo.packageName = "org.example." + name.replace(" ", "").toLowerCase();
		ri.activityInfo.name = "Main";
		ri.nonLocalizedLabel = name;
		// Each added app answers the MAIN/LAUNCHER query, and the screen lists and binds apps from
		// that query.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}

	void start() {
		a = Robolectric.buildActivity(WIndows8.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		idle(300);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Button tile(int id) {
		return (Button) a.findViewById(id);
	}

	int page() {
		// The tests read 0 as the tile page and 1 as the app list.
		return ((ViewFlipper) a.findViewById(R.id.webViewFlipper)).getDisplayedChild();
	}

	/** Runs the action and returns the last activity it started (null if none). */
	Intent started(Runnable action) {
		// Empties the queue first, so only the starts caused by action are seen.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		action.run();
		// 10 ms of looper time lets the launches the action posted run.
		idle(10);
		Intent last = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			last = i;
		return last;
	}

	void pickInList(String name) {
		ListView lv = (ListView) a.findViewById(R.id.list);
		// Clicks every row whose adapter item equals name, such as an app label or "Home Screen".
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(lv.getAdapter().getItem(i)))
				lv.performItemClick(null, i, i);
	}

	AlertDialog alert(int message) {
		// Returns the first showing AlertDialog whose message equals the string resource, or null;
		// the message is a CharSequence, hence String.valueOf.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && app.getString(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// idle() runs every task already due on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void menu(String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		// The menu is built fresh on each call, and the screen must report the item as handled.
		assertTrue(a.onOptionsItemSelected(m.findMenuItem(title)));
	}

	View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	void assertRestartAlarm() {
		// Takes the next scheduled alarm: its PendingIntent must target Windows8Receiver with
		// WINDOWS8_RESTART, and firing it must start a MAIN/HOME intent.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Intent i = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("WINDOWS8_RESTART", i.getAction());
		assertEquals(Windows8Receiver.class.getName(), i.getComponent().getClassName());
		Intent home = started(() -> alarms().fireAlarm(alarm));
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.ACTION_MAIN, home.getAction());
	}

	@Test
	public void portraitShowsTileBlocksInOrderWithIncludes() {
		// Swaps tiles 1 and 9 and adds include layout 2, so the block holding wifi comes first and
		// the one holding the clock comes ninth.
		sp.edit().putString("tile_order_1", "Tile 9").putString("tile_order_9", "Tile 1").putString("LAYOUT", "2,").commit();
		start();
		assertNotNull(alert(R.string.unlicensed_dialog_body)); // the screen runs behind the refused licence
		ViewGroup main = (ViewGroup) a.findViewById(R.id.main_ll);
		assertEquals(20, main.getChildCount()); // 9 blocks + include 2, each with its separator
		assertNotNull(main.getChildAt(0).findViewById(R.id.wifi));
		// Block n sits at child 2(n-1), with its separator after it, so the ninth block is child
		// 16.
		assertNotNull(main.getChildAt(16).findViewById(R.id.clock));
		assertNotNull(a.findViewById(R.id.it2btn1));
		// Only the buttons of include layout 2 exist.
		assertNull(a.findViewById(R.id.it1btn1));
		assertNull(a.findViewById(R.id.it3btn1));
		Intent splash = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (SplashScreenDialog.class.getName().equals(i.getComponent().getClassName()))
				splash = i;
		SplashScreenDialog s = Robolectric.buildActivity(SplashScreenDialog.class, splash).setup().get();
		// After 1 s of looper time the splash activity has finished itself.
		idle(1000);
		assertTrue(s.isFinishing());
	}

	@Test
	public void firstStartBindsTapsLaunchOrBind() {
		addApp("Music");
		addApp("Notes");
		start();
		assertNotNull(alert(R.string.welcomep));
		// The configure dialog's positive button opens the prefs activity.
		Intent prefs = started(() -> press(alert(R.string.configure), AlertDialog.BUTTON_POSITIVE));
		assertEquals(Windows8Prefs.class.getName(), prefs.getComponent().getClassName());

		assertEquals("org.example.music", started(() -> tile(R.id.music).performClick()).getPackage());
		// No installed app matches skydrive, so tapping it starts nothing and shows the app list.
		assertNull(started(() -> tile(R.id.skydrive).performClick()));
		assertEquals(1, page());
		// Picking from the list that the tile opened binds the tile and flips back; the next tap
		// launches the app.
		pickInList("Notes");
		assertEquals(0, page());
		assertEquals("org.example.notes", started(() -> tile(R.id.skydrive).performClick()).getComponent().getPackageName());

		// Opened with nextBtn, the list launches the picked app instead of binding it.
		a.findViewById(R.id.nextBtn).performClick();
		assertEquals(1, page());
		assertEquals("org.example.music", started(() -> pickInList("Music")).getPackage());
		assertEquals(0, page());
		a.findViewById(R.id.nextBtn).performClick();
		assertTrue(started(() -> pickInList("Home Screen")).hasCategory(Intent.CATEGORY_HOME));
		a.findViewById(R.id.nextBtn).performClick();
		a.findViewById(R.id.preBtn).performClick();
		assertEquals(0, page());
	}

	@Test
	public void associationIsByNameContainedInTheTileKind() {
		// Music binds to the music tile, Maps to map and Planner to calendar; Music Player and
		// Gmail stay unbound.
		for (String name : new String[] { "Music", "Music Player", "Maps", "Planner", "Gmail" })
			addApp(name);
		start();
		// Bindings are stored under PACKAGE_NAME followed by the tile's view id.
		assertEquals("org.example.music", sp.getString("PACKAGE_NAME" + R.id.music, null));
		assertEquals("org.example.maps", sp.getString("PACKAGE_NAME" + R.id.map, null));
		assertEquals("org.example.planner", sp.getString("PACKAGE_NAME" + R.id.calendar, null));
		assertFalse(sp.getAll().containsValue("org.example.musicplayer"));
		assertFalse(sp.getAll().containsValue("org.example.gmail"));
	}

	@Test
	public void clockTileLaunchesTheAppWithClockInItsName() {
		addApp("Alarm Clock");
		start();
		// The clock WebView's JavaScript interface opens the app whose label contains "Clock".
		Intent clock = started(() -> ((WIndows8.Windows8JavaScriptInterface) shadowOf(a.wvc).getJavascriptInterface("windows8")).openClock());
		assertEquals("org.example.alarmclock", clock.getPackage());
	}

	@Test
	public void setIntentFallsBackToTheTileDefaultThenBinding() {
		start();
		// Unbound tiles fall back to fixed intents: a dial action, a web page, the contacts list,
		// a market search, the SMS type and video capture.
		assertEquals(Intent.ACTION_DIAL, started(() -> tile(R.id.call).performClick()).getAction());
		assertEquals("http://www.google.com", started(() -> tile(R.id.ie).performClick()).getDataString());
		assertEquals("content://com.android.contacts/contacts", started(() -> tile(R.id.people).performClick()).getDataString());
		assertTrue(started(() -> tile(R.id.marketplace).performClick()).getDataString().startsWith("market://search"));
		assertEquals("vnd.android-dir/mms-sms", started(() -> tile(R.id.messaging).performClick()).getType());
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started(() -> tile(R.id.video).performClick()).getAction());
		assertEquals(0, page());
		// A CLASS_NAME of HOME_CLASS takes precedence over the default, and the tile then starts
		// HOME.
		sp.edit().putString("PACKAGE_NAME" + R.id.call, "x").putString("CLASS_NAME" + R.id.call, "HOME_CLASS").commit();
		assertTrue(started(() -> tile(R.id.call).performClick()).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void longPressResetsChangesOrColoursATile() {
		addApp("Camera");
		addApp("Notes");
		Bitmap icon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		shadowOf(app.getPackageManager()).setApplicationIcon("org.example.notes", new BitmapDrawable(app.getResources(), icon));
		start();
		Button cam = tile(R.id.camera);
		assertEquals("org.example.camera", sp.getString("PACKAGE_NAME" + R.id.camera, null));

		cam.performLongClick();
		// The positive choice rebinds: it starts nothing, shows the list, and the pick replaces
		// the bound package.
		assertNull(started(() -> press(alert(R.string.please), AlertDialog.BUTTON_POSITIVE)));
		assertEquals(1, page());
		pickInList("Notes");
		assertEquals("org.example.notes", sp.getString("PACKAGE_NAME" + R.id.camera, null));

		Drawable before = cam.getCompoundDrawables()[1];
		cam.performLongClick();
		// The negative choice changes the icon: it stores the tile id under "change" and replaces
		// the tile's top drawable.
		press(alert(R.string.please), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, page());
		pickInList("Notes");
		assertEquals("" + R.id.camera, sp.getString("change", null));
		assertNotSame(before, cam.getCompoundDrawables()[1]);

		cam.performLongClick();
		// The neutral choice opens the colour picker; btn4 stores #E51400 under COLOR_ plus the
		// tile id and paints the tile with it.
		press(alert(R.string.please), AlertDialog.BUTTON_NEUTRAL);
		inDialog(R.id.btn4).performClick();
		assertEquals("#E51400", sp.getString("COLOR_" + R.id.camera, null));
		assertEquals(Color.parseColor("#E51400"), ((ColorDrawable) tile(R.id.camera).getBackground()).getColor());
	}

	@Test
	public void iconSizeResizesSampleThenTiles() {
		start();
		menu("ICON SIZE");
		((SeekBar) inDialog(R.id.iconbar)).setProgress(10);
		assertEquals(144, ((Button) inDialog(R.id.icon)).getCompoundDrawables()[1].getIntrinsicWidth());
		// Saving stores IconSize and resizes the tiles' top drawable, checked here on the call
		// tile.
		inDialog(R.id.saveicon).performClick();
		assertEquals(10, sp.getInt("IconSize", 0));
		assertEquals(144, tile(R.id.call).getCompoundDrawables()[1].getIntrinsicWidth());
	}

	@Test
	public void colorThemeAppliesToEveryTileAndResetClearsEveryColorKey() {
		// A stray COLOR_ key and an unrelated NOTES_TXT: the reset below must drop the first and
		// keep the second.
		sp.edit().putString("COLOR_12345", "#000000").putString("NOTES_TXT", "hi").commit();
		start();
		menu("COLOR");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// btn1 stores #1BA1E2 as colorTheme; the tile backgrounds and the notes HTML take it up.
		inDialog(R.id.btn1).performClick();
		assertEquals("#1BA1E2", sp.getString("colorTheme", null));
		for (int id : new int[] { R.id.call, R.id.music, R.id.wifi })
			assertEquals(Color.parseColor("#1BA1E2"), ((ColorDrawable) tile(id).getBackground()).getColor());
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.notes)).getLastLoadDataWithBaseURL().data.contains("#1BA1E2"));

		menu("COLOR");
		// The negative choice resets the colours and schedules a restart.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		for (String key : sp.getAll().keySet())
			assertFalse(key, key.startsWith("COLOR_") || key.equals("colorTheme"));
		assertEquals("hi", sp.getString("NOTES_TXT", null));
		assertRestartAlarm();
	}

	@Test
	public void menuOffersEveryEntryAndPrefsHoldTheKeys() throws Exception {
		start();
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (String t : new String[] { "ICON SIZE", "COLOR", "PREFS", "RELOAD", "TILES", "SETTINGS", "MISC", "GMAIL", "TWITTER" })
			assertNotNull(t, m.findMenuItem(t));
		assertEquals(Settings.ACTION_SETTINGS, started(() -> menu("SETTINGS")).getAction());
		Intent prefs = started(() -> menu("PREFS"));
		PreferenceActivity p = Robolectric.buildActivity(Windows8Prefs.class, prefs).setup().get();
		// Each row holds a pref key followed by its list's entry values, in order.
		String[][] keys = { { "layout", "1", "2" }, { "clock", "12", "24" }, { "weather", "0", "1", "2" }, { "image", "1", "2", "4", "8" } };
		for (String[] k : keys)
			assertEquals(Arrays.asList(k).subList(1, k.length), Arrays.asList(((ListPreference) p.findPreference(k[0])).getEntryValues()));
		// The reload interval values are in ms: 1800000 is 30 minutes.
		assertTrue(Arrays.asList(((ListPreference) p.findPreference("reloadtiles")).getEntryValues()).contains("1800000"));
	}

	@Test
	public void tilesAddsALayoutOnceAndRestarts() {
		start();
		menu("TILES");
		// Adding layout 1 appends "1," to LAYOUT and schedules a restart.
		press(alert(R.string.misc), AlertDialog.BUTTON_POSITIVE);
		inDialog(R.id.layout_1).performClick();
		assertEquals("1,", sp.getString("LAYOUT", null));
		assertRestartAlarm();

		menu("TILES");
		// Adding the same layout again leaves LAYOUT at "1," and the test expects no alarm pending
		// afterwards.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		inDialog(R.id.layout_1).performClick();
		assertEquals("1,", sp.getString("LAYOUT", null));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void toggleTilesShowAndChangeTheirSetting() {
		start();
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The wifi tile's starting label depends on the shadow's state, so the expected label
		// after a press is derived from it.
		boolean wifi = tile(R.id.wifi).getText().equals("ON");
		tile(R.id.wifi).performClick();
		assertEquals(wifi ? "OFF" : "ON", tile(R.id.wifi).getText());
		assertEquals("OFF", tile(R.id.bluetooth).getText());
		// Bluetooth starts OFF, and a press enables the adapter.
		tile(R.id.bluetooth).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("ON", tile(R.id.bluetooth).getText());
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started(() -> tile(R.id.airplan).performClick()).getAction());
		assertEquals("RING", tile(R.id.ring).getText());
		tile(R.id.ring).performClick();
		// Each press moves the ringer mode on; three presses from RING come back to RING.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		tile(R.id.ring).performClick();
		tile(R.id.ring).performClick();
		assertEquals("RING", tile(R.id.ring).getText());
		assertEquals("HIGH", tile(R.id.brightness).getText());
		tile(R.id.brightness).performClick();
		// The first press writes 30 to SCREEN_BRIGHTNESS; the second shows MEDIUM.
		assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		tile(R.id.brightness).performClick();
		assertEquals("MEDIUM", tile(R.id.brightness).getText());
	}

	@Test
	public void landscapeBuildsTheGridAndSwapsTwoTiles() {
		// Layout "2" makes the screen build the rows of the grid, with clock and weather as
		// NonLeakingWebViews.
		sp.edit().putString("layout", "2").commit();
		start();
		ViewGroup row1 = (ViewGroup) a.findViewById(R.id.main_ll_1);
		assertTrue(row1.findViewById(R.id.clock) instanceof NonLeakingWebView);
		assertTrue(a.findViewById(R.id.main_ll_2).findViewById(R.id.weather) instanceof NonLeakingWebView);
		assertTrue(row1.indexOfChild(tile(R.id.call)) < row1.indexOfChild(tile(R.id.people)));

		menu("TILES");
		press(alert(R.string.swap), AlertDialog.BUTTON_POSITIVE);
		// In swap mode, two taps pick the pair: people is stored under BTN_ID2 and call under
		// BTN_ID3.
		tile(R.id.call).performClick();
		tile(R.id.people).performClick();
		assertEquals(R.id.people, sp.getInt("BTN_ID2", 0));
		assertEquals(R.id.call, sp.getInt("BTN_ID3", 0));
		// The row is looked up again because the swap rebuilds the grid, which now shows people
		// before call.
		row1 = (ViewGroup) a.findViewById(R.id.main_ll_1);
		assertTrue(row1.indexOfChild(tile(R.id.people)) < row1.indexOfChild(tile(R.id.call)));
	}
}
