/*
 * Robolectric tests of the tile-ordering list: they start activities, drive a drag with synthetic
 * touch events, and check both the list's new order and the tile_order_N preferences. One test
 * reaches the list through the home screen's TILES menu item and its dialog, then builds a fresh
 * home screen to see its blocks follow the saved order; the other opens the list directly and
 * drops below its last row. Each helper idles the main looper afterwards so posted work runs
 * before the assertions.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragNDropListActivityTest {
	/**
	 * ListView of the list activity opened last; open must run before rowY, drag and order use it.
	 */
	private ListView list;

	private static void idle() {
		// Runs every main-looper task due within one simulated second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static WIndows8 home() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WIndows8.class.getName());
		WIndows8 home = Robolectric.buildActivity(WIndows8.class, launcher).setup().get();
		idle();
		return home;
	}

	private void open(Intent intent) {
		list = Robolectric.buildActivity(DragNDropListActivity.class, intent).setup().get().getListView();
		idle();
	}

	private float rowY(int row) {
		View v = list.getChildAt(row);
		// Vertical midpoint of the row's child view, e.g. top 100 and height 50 give 125; rows are
		// counted among children, so only rows on screen can be addressed.
		return v.getTop() + v.getHeight() / 2f;
	}

	/** Presses row from, moves and releases at y. */
	private void drag(int from, float y) {
		float y0 = rowY(from);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Down at the start row, one move halfway, up at y; e.g. from 125 to 275 the move lands at
		// 200, with x held at 20 throughout.
		float[] ys = { y0, (y0 + y) / 2, y };
		for (int i = 0; i < 3; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 20, ys[i], 0));
		idle();
	}

	private List<String> order() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add((String) list.getItemAtPosition(i));
		return names;
	}

	private static List<String> defaultOrder() {
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 12; i++)
			names.add("Tile " + i);
		return names;
	}

	@Test
	public void rowDroppedOnAnotherIsSavedAndOrdersTheTileScreen() {
		WIndows8 home = home();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals("TILES"))
				home.onOptionsItemSelected(item);
		}
		// The dialog opened by the TILES item starts the list activity from its neutral button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent started = shadowOf(home).getNextStartedActivity();
		// Skips the other activities the home screen started first, up to the list activity.
		while (!started.getComponent().getClassName().equals(DragNDropListActivity.class.getName()))
			started = shadowOf(home).getNextStartedActivity();
		open(started);

		// Dropping row 0 on row 3 puts Tile 1 in position 3 and moves Tiles 2 to 4 up by one.
		drag(0, rowY(3));

		List<String> expected = Arrays.asList("Tile 2", "Tile 3", "Tile 4", "Tile 1", "Tile 5");
		assertEquals(expected, order().subList(0, 5));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(home);
		// Each of the 12 positions is saved under a 1-based key, tile_order_1 to tile_order_12.
		for (int i = 0; i < 12; i++)
			assertEquals(order().get(i), sp.getString("tile_order_" + (i + 1), null));
		// a new tile screen adds the blocks (each followed by a separator) in that order
		ViewGroup tiles = (ViewGroup) home().findViewById(R.id.main_ll);
		int[] blocks = { R.id.weather, R.id.photo, R.id.news, R.id.clock, R.id.market };
		// The blocks sit at even child indices because each is followed by a separator.
		for (int i = 0; i < blocks.length; i++)
			assertNotNull(tiles.getChildAt(2 * i).findViewById(blocks[i]));
	}

	@Test
	public void dropBelowTheLastRowChangesNothing() {
		open(null);
		// Five pixels below the bottom of the last visible row, where no row lies.
		drag(2, list.getChildAt(list.getChildCount() - 1).getBottom() + 5);
		assertEquals(defaultOrder(), order());
		// No tile_order_3 key means the drop saved nothing.
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(list.getContext()).getString("tile_order_3", null));
	}
}
