/*
 * Robolectric tests of the two-page home pager, whose tile page and app list page are reached
 * through the static views Home8T.sv and WIndows8AppListActivity.sv. setUp registers three fake
 * launchable apps and resets Home8T's static selection, and each test goes from the splash screen
 * to the pager, most skipping the first-run wizard by storing isFirst_3 as false. Tests tap tiles
 * and list rows, pick menu entries by title, and check the activities started and the preference
 * keys each action writes: tile bindings, the FLIP list, extra apps on a tile, and which keys
 * survive a reset.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class Home8ViewPagerTest {
	Context app;
	SharedPreferences sp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		// These static fields outlive any one activity, so -1 is restored before each test to keep
		// a tile selection from carrying over.
		Home8T.value = Home8T.change = -1;
		// Each fake app is an activity with a MAIN/LAUNCHER filter so it is listed as launchable,
		// e.g. "Maps" becomes com.example.maps/com.example.maps.Main labelled Maps.
		for (String name : new String[] {"Calculator", "Calendar", "Maps"}) {
			ActivityInfo ai = new ActivityInfo();
			ai.packageName = "com.example." + name.toLowerCase();
			ai.name = ai.packageName + ".Main";
			ai.nonLocalizedLabel = name;
			ShadowPackageManager pm = shadowOf(app.getPackageManager());
			pm.addOrUpdateActivity(ai);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(new ComponentName(ai.packageName, ai.name), f);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Intent next(Activity a) {
		// Removes and returns the next started intent, or null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	static String started(Activity a) {
		// Needs an activity to have been started; a null intent throws here.
		return next(a).getComponent().getClassName();
	}

	/** The host starts SplashScreen; this returns the intent it opens Home8ViewPager with. */
	static Intent splash() {
		// The splash starts its dialog at once and the pager after a second, so the first next()
		// drops the dialog intent and the second returns the pager's.
		SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idle(1000);
		next(s);
		return next(s);
	}

	ActivityController<Home8ViewPager> home() {
		// With isFirst_3 false the pager skips the wizard; firstRunGoesThroughWizardToPager shows
		// the path when the key is missing.
		sp.edit().putBoolean("isFirst_3", false).commit();
		ActivityController<Home8ViewPager> c = Robolectric.buildActivity(Home8ViewPager.class, splash()).setup();
		// Zero runs only the main-looper tasks already due.
		idle(0);
		return c;
	}

	static ListView list() {
		return (ListView) WIndows8AppListActivity.sv.findViewById(R.id.list);
	}

	/** Taps the list row showing name. */
	static void tapApp(String name) {
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				// The row is clicked with a null view, passing i as both position and id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails with the name as message when no row shows it, e.g. after a search filtered it
		// out.
		fail(name);
	}

	static Button tile(int id) {
		return (Button) Home8T.sv.findViewById(id);
	}

	/** Opens the list's menu button and picks the item titled title. */
	static void pick(String title) {
		WIndows8AppListActivity.sv.findViewById(R.id.mbutton).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Only the first five menu entries are compared with the title.
		for (int i = 0; i < 5; i++) {
			if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		idle(0);
	}

	@Test
	public void splashShowsDialogThenOpensPager() {
		SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent dialog = next(s);
		assertEquals(SplashScreenDialog.class.getName(), dialog.getComponent().getClassName());
		// Before the looper advances, only the dialog has been started.
		assertNull(next(s));
		idle(1000);
		assertEquals(Home8ViewPager.class.getName(), started(s));
		assertTrue(s.isFinishing());
		Activity d = Robolectric.buildActivity(SplashScreenDialog.class, dialog).setup().get();
		idle(1000);
		assertTrue(d.isFinishing());
	}

	@Test
	public void firstRunGoesThroughWizardToPager() {
		// The stored colour must show as the background of both pages.
		sp.edit().putString("colorTheme", "#FF008000").commit();
		Home8ViewPager first = Robolectric.buildActivity(Home8ViewPager.class, splash()).setup().get();
		// Without isFirst_3 the pager finishes and starts the wizard instead.
		assertTrue(first.isFinishing());
		WizardActivity w = Robolectric.buildActivity(WizardActivity.class, next(first)).setup().get();
		w.findViewById(R.id.finishBtn).performClick();
		assertFalse(sp.getBoolean("isFirst_3", true));
		assertTrue(w.isFinishing());
		Robolectric.buildActivity(Home8ViewPager.class, next(w)).setup();
		idle(0);
		assertEquals(0, Home8ViewPager.mPager.getCurrentItem());
		// An unbound tile shows "+".
		assertEquals("+", tile(R.id.tile1).getText().toString());
		assertTrue(list().getAdapter().getCount() >= 3);
		assertEquals(Color.parseColor("#FF008000"), ((ColorDrawable) Home8T.sv.getBackground()).getColor());
		assertEquals(Color.parseColor("#FF008000"), ((ColorDrawable) WIndows8AppListActivity.sv.getBackground()).getColor());
	}

	@Test
	public void searchFiltersIgnoringCaseAndTapLaunches() {
		Home8ViewPager h = home().get();
		((EditText) WIndows8AppListActivity.sv.findViewById(R.id.pbutton)).setText("ULAT");
		// "ULAT" matches "Calculator" despite its case, leaving one row.
		assertEquals(1, list().getAdapter().getCount());
		tapApp("Calculator");
		assertEquals(new ComponentName("com.example.calculator", "com.example.calculator.Main"), next(h).getComponent());
	}

	@Test
	public void unboundTileBindsTheTappedApp() {
		ActivityController<Home8ViewPager> c = home();
		tile(R.id.tile2).performClick();
		// Tapping an unbound tile turns to the list page so an app can be chosen.
		assertEquals(1, Home8ViewPager.mPager.getCurrentItem());
		tapApp("Maps");
		assertEquals("com.example.maps", sp.getString("PACKAGE_NAME2", null));
		assertEquals("com.example.maps.Main", sp.getString("CLASS_NAME2", null));
		// FLIP gains the tile number followed by a comma.
		assertEquals("2,", sp.getString("FLIP", null));
		assertEquals(SplashScreenDialog.class.getName(), started(c.get()));
		// Pausing and resuming returns the pager to page 0 and shows the new tile label.
		c.pause().resume();
		idle(0);
		assertEquals(0, Home8ViewPager.mPager.getCurrentItem());
		assertEquals("Maps", tile(R.id.tile2).getText().toString());
		tile(R.id.tile2).performClick();
		assertEquals("com.example.maps", next(c.get()).getComponent().getPackageName());
	}

	@Test
	public void secondAppOnTileGoesToFlipKeys() {
		// Tile 3 starts bound to Maps, with "3," already in FLIP.
		sp.edit().putString("PACKAGE_NAME3", "com.example.maps").putString("CLASS_NAME3", "com.example.maps.Main").putString("FLIP", "3,").commit();
		home();
		tile(R.id.tile3).performLongClick();
		// A long press selects tile 3 for change.
		assertEquals(3, Home8T.change);
		tapApp("Calculator");
		assertEquals("com.example.maps", sp.getString("PACKAGE_NAME3", null));
		assertEquals("com.example.calculator", sp.getString("PACKAGE_NAME1_3", null));
		assertEquals("com.example.calculator.Main", sp.getString("CLASS_NAME1_3", null));
		// The first binding stays; the added app goes under keys with suffix 1_3, FLIP_COUNT3
		// becomes 1, and FLIP gets a second "3,".
		assertEquals(1, sp.getInt("FLIP_COUNT3", 0));
		assertEquals("3,3,", sp.getString("FLIP", null));
	}

	@Test
	public void menuRunsEachEntry() throws Exception {
		Home8ViewPager h = home().get();
		pick("Preferences");
		assertEquals(Windows8Prefs.class.getName(), started(h));
		sp.edit().putLong("LastUpdatedTime", 5).commit();
		pick("Refresh Tiles");
		// Refresh Tiles removes LastUpdatedTime and starts the splash dialog.
		assertFalse(sp.contains("LastUpdatedTime"));
		assertEquals(SplashScreenDialog.class.getName(), started(h));
		tile(R.id.tile1).performLongClick();
		pick("Go Back");
		assertEquals(0, Home8ViewPager.mPager.getCurrentItem());
		// Go Back returns to page 0 and clears the selection to -1.
		assertEquals(-1, Home8T.value);
		tile(R.id.tile1).performLongClick();
		// After another long press, Back also returns to page 0.
		h.onBackPressed();
		assertEquals(0, Home8ViewPager.mPager.getCurrentItem());
		pick("Restart App");
		ArrayList<View> notice = new ArrayList<View>();
		// The restart notice is found by its text in the window's views.
		h.getWindow().getDecorView().findViewsWithText(notice, "Application will be restarted in 2 seconds...", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, notice.size());
		// After two simulated seconds an alarm is scheduled with action WINDOWS8_RESTART; sending
		// it starts an activity in the HOME category.
		idle(2000);
		PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
		assertEquals("WINDOWS8_RESTART", shadowOf(alarm).getSavedIntent().getAction());
		alarm.send();
		idle(0);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// The list page's wbutton starts the wizard.
		WIndows8AppListActivity.sv.findViewById(R.id.wbutton).performClick();
		assertEquals(WizardActivity.class.getName(), started(h));
	}

	@Test
	public void resetKeepsOnlyTheListedKeys() {
		// Keys a reset must keep; each is stored as "x".
		String[] kept = {"layout", "clock", "weather", "newsURL", "stockMarket", "GMAIL_USERNAME", "ACCESS_TOKEN", "FBNAME",
				"TWITTER_USERNAME", "STOCK_TXT1", "GMAIL_TXT1", "WEATHER_1", "CALENDAR_TXT1", "FACEBOOK_TXT1", "TWITTER_TXT1",
				"title1", "img1", "link1", "isFirst_3"};
		SharedPreferences.Editor e = sp.edit();
		for (String k : kept) {
			e.putString(k, "x");
		}
		// Keys a reset must remove.
		e.putString("SAVE_COORDINATES", "x").putString("GMAIL_PASSWORD", "x").putString("PACKAGE_NAME1", "x").putString("colorTheme", "#FF000000").commit();
		home();
		pick("Reset to Default");
		// The negative button confirms the reset.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		HashSet<String> keys = new HashSet<String>(Arrays.asList(kept));
		// Besides the kept keys, the reset stores isFirst_1 as false.
		keys.add("isFirst_1");
		assertEquals(keys, sp.getAll().keySet());
		assertFalse(sp.getBoolean("isFirst_1", true));
	}
}
