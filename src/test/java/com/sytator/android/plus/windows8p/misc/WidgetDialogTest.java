/*
 * Tests WidgetDialog, a screen of widgets placed on an 80-pixel grid inside an AbsoluteLayout drag
 * layer. Each tile is saved as COORDINATES<id> with row, column, width and height in cells plus
 * the id; a widget's own cell size is saved as WIDGET_SIZE<id> and wins over the saved size.
 * Tapping an empty tile runs the widget pick and optional configure steps and adds a new empty
 * tile below. A long press drags a tile, snaps it to the grid and pushes overlapped tiles down;
 * deleting frees the widget id, and tiles move up into gaps. A cell index of 0 is drawn at pixel
 * 1, not 0.
 */
package com.sytator.android.plus.windows8p.misc;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.sytator.android.plus.windows8p.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetDialogTest.Host.class)
public class WidgetDialogTest {
	/** Notes the widget id the screen frees, which Robolectric's host does not keep. */
	@Implements(AppWidgetHost.class)
	public static class Host extends ShadowAppWidgetHost {
		static int deleted;

		@Implementation
		protected void deleteAppWidgetId(int id) {
			deleted = id;
		}
	}

	/**
	 * Suffix the screen writes after the five fields, followed by the id again.
	 */
	private static final String IMG = "!2130837595!ADD_ID";
	private WidgetDialog a;

	private SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Saves tiles "row!col!sizeX!sizeY!id" in the form setDefaultTile writes. */
	private void save(String... tiles) {
		for (String t : tiles) {
			// The id is the last field, e.g. "2!1!1!1!2" is saved under COORDINATES2.
			String id = t.substring(t.lastIndexOf('!') + 1);
			sp().edit().putString("COORDINATES" + id, t + IMG + id).commit();
		}
	}

	private void start() {
		a = Robolectric.buildActivity(WidgetDialog.class).setup().get();
		// Runs the work the activity queued while starting.
		shadowOf(getMainLooper()).idle();
	}

	private ViewGroup tile(int id) {
		return (ViewGroup) a.mDragLayer.findViewById(id);
	}

	/**
	 * Pixel placement as x,y,width,height; e.g. row 2, column 1, two cells by one reads
	 * "80,160,160,80".
	 */
	private static String at(View v) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		return lp.x + "," + lp.y + "," + lp.width + "," + lp.height;
	}

	private static void touch(View root, int action, float x, float y) {
		root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	private static int[] center(View v) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// Window coordinates of the view's centre, the point that touches are sent to.
		return new int[] { p[0] + v.getWidth() / 2, p[1] + v.getHeight() / 2 };
	}

	/**
	 * Down and up go out with no clock advance, so long-press timeouts never fire and the press
	 * counts as a tap.
	 */
	private static void tap(View v) {
		int[] p = center(v);
		touch(v.getRootView(), MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(v.getRootView(), MotionEvent.ACTION_UP, p[0], p[1]);
	}

	/**
	 * minWidth and minHeight are rounded up to whole 80-pixel cells: 100 by 60 gives "2!1" and 80
	 * by 81 gives "1!2". configure, when given, names an activity that the screen starts after the
	 * pick.
	 */
	private static AppWidgetProviderInfo provider(int minWidth, int minHeight, String configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName("org.example.clock", "org.example.clock.Clock");
		info.minWidth = minWidth;
		info.minHeight = minHeight;
		if (configure != null)
			info.configure = new ComponentName("org.example.clock", configure);
		return info;
	}

	/** Taps the empty tile and checks the picker opens with the freshly allocated id. */
	private Intent pick(int tileId, int widgetId) {
		// The shadow host hands out this id on its next allocation, so the pick intent can be
		// checked for it.
		shadowOf(Home10Util.mAppWidgetHost).setAppWidgetIdToAllocate(widgetId);
		// The empty tile's first child takes the tap that starts the pick.
		tap(tile(tileId).getChildAt(0));
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		assertEquals(widgetId, pick.getIntExtra(EXTRA_APPWIDGET_ID, -1));
		return pick;
	}

	/** Plays the system picker: binds the chosen provider to the id, then answers (and configures). */
	private void add(int tileId, int widgetId, AppWidgetProviderInfo info) {
		Intent pick = pick(tileId, widgetId);
		// Bound before the result arrives, so that the screen can read the provider's minimum size
		// from the manager when the id comes back.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(widgetId, info);
		Intent data = new Intent().putExtra(EXTRA_APPWIDGET_ID, widgetId);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
		// With a configure activity, the screen starts that activity for result first; its
		// RESULT_OK completes the add.
		if (info.configure != null) {
			ShadowActivity.IntentForResult configure = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(info.configure, configure.intent.getComponent());
			shadowOf(a).receiveResult(configure.intent, Activity.RESULT_OK, data);
		}
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsOneEmptyTileAndSavedTilesComeBack() {
		start();
		// The shared widget host is listening once the screen has started.
		assertTrue(shadowOf(Home10Util.mAppWidgetHost).isListening());
		assertEquals(1, a.mDragLayer.getChildCount());
		// A first start creates one empty tile, 4 cells by 2, at row 0, column 0.
		assertEquals("1,1,320,160", at(tile(1)));
		assertEquals("0!0!4!2!1" + IMG + "1", sp().getString("COORDINATES1", null));
		save("2!1!1!1!2");
		// Saved as 1 by 1 cells, tile 2 is drawn 2 by 1 because WIDGET_SIZE2 overrides the saved
		// size.
		sp().edit().putString("WIDGET_SIZE2", "2!1").commit();
		start();
		assertEquals("1,1,320,160", at(tile(1)));
		assertEquals("80,160,160,80", at(tile(2)));
	}

	@Test
	public void tapOnEmptyTileAddsWidgetAndNewEmptyTileAndCancelFreesTheId() {
		start();
		// A 100 by 60 provider needs 2 by 1 cells, so tile 1 shrinks from 320 by 160 to 160 by 80,
		// and the new empty tile goes to row 1 just under it.
		add(1, 7, provider(100, 60, null));
		assertEquals(7, sp().getInt("WIDGET_1", -1));
		assertEquals("2!1", sp().getString("WIDGET_SIZE1", null));
		assertEquals("1,1,160,80", at(tile(1)));
		assertTrue(((ViewGroup) tile(1).getChildAt(0)).getChildAt(0) instanceof AppWidgetHostView);
		assertEquals("1,80,320,160", at(tile(2)));
		assertEquals("1!0!4!2!2" + IMG + "2", sp().getString("COORDINATES2", null));
		// Cancelling the pick for tile 2 hands id 8 back to the host.
		shadowOf(a).receiveResult(pick(2, 8), Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_APPWIDGET_ID, 8));
		assertEquals(8, Host.deleted);
	}

	@Test
	public void widgetSizeIsRoundedUpToWholeCellsAfterTheConfigureStep() {
		start();
		// A width of 80 fits one cell exactly; a height of 81 needs two.
		add(1, 7, provider(80, 81, "org.example.clock.Setup"));
		assertEquals("1!2", sp().getString("WIDGET_SIZE1", null));
		assertEquals("1,1,80,160", at(tile(1)));
	}

	@Test
	public void longPressDragSnapsTilePushesOverlappedDownAndSaves() {
		save("0!0!4!2!1", "2!0!1!1!2", "3!0!4!4!3");
		start();
		View root = a.getWindow().getDecorView();
		int[] p = center(tile(2).getChildAt(0));
		touch(root, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// One second with the finger down lets the long press fire; the static scrolling flag
		// turns false while dragging.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(WidgetDialog.scrolling);
		// While dragging, the tile follows the finger: x becomes 1 + 170 = 171 and y becomes 160 -
		// 150 = 10.
		touch(root, MotionEvent.ACTION_MOVE, p[0] + 170, p[1] - 150);
		assertEquals("171,10,80,80", at(tile(2)));
		touch(root, MotionEvent.ACTION_UP, p[0] + 170, p[1] - 150);
		// On release, 171 and 10 fall in column 2 and row 0, drawn at pixels 160 and 1. Tile 1
		// covered rows 0 and 1 beneath that spot, so it is pushed down one row.
		assertEquals("160,1,80,80", at(tile(2)));
		assertEquals("1,80,320,160", at(tile(1)));
		assertEquals("0!2!1!1!2" + IMG + "2", sp().getString("COORDINATES2", null));
		assertEquals("1!0!4!2!1" + IMG + "1", sp().getString("COORDINATES1", null));
		// The flag is back on after the drop, and the press started no picker.
		assertTrue(WidgetDialog.scrolling);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void deleteIconAsksAndYesRemovesTheTileAndClosesTheGap() {
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(7, provider(100, 60, null));
		save("0!0!2!1!1", "1!0!4!2!2");
		sp().edit().putInt("WIDGET_1", 7).putString("WIDGET_SIZE1", "2!1").commit();
		start();
		ViewGroup widget = (ViewGroup) tile(1).getChildAt(0);
		// Tapping child 1 puts the delete drawable on child 2, the delete button.
		ImageButton delete = (ImageButton) widget.getChildAt(2);
		tap(widget.getChildAt(1));
		assertEquals(R.drawable.delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
		tap(delete);
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// Yes removes the view and all three of its preferences and frees widget 7; tile 2 then
		// moves up from row 1 to row 0.
		assertNull(tile(1));
		assertNull(sp().getString("COORDINATES1", null));
		assertNull(sp().getString("WIDGET_SIZE1", null));
		assertEquals(-1, sp().getInt("WIDGET_1", -1));
		assertEquals(7, Host.deleted);
		assertEquals("1,1,320,160", at(tile(2)));
		assertEquals("0!0!4!2!2" + IMG + "2", sp().getString("COORDINATES2", null));
	}

	@Test
	public void leftSwipeAndBackCloseTheScreen() {
		start();
		View root = a.getWindow().getDecorView();
		// A leftward swipe of 200 pixels finishes the screen.
		touch(root, MotionEvent.ACTION_DOWN, 300, 400);
		touch(root, MotionEvent.ACTION_UP, 100, 400);
		assertTrue(a.isFinishing());
		start();
		// Back, sent as a down and up pair, also finishes the screen, with the enterx transition.
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(R.anim.enterx, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void moveOverlapPushesAChainOfTilesDown() {
		save("0!0!4!1!1", "1!0!2!1!2", "2!1!1!1!3");
		start();
		// Tile 1, grown to 4 by 2 cells, now covers row 1, so tile 2 drops to row 2. Tile 2 then
		// covers column 1 of row 2, so tile 3 drops to row 3.
		a.mDragLayer.moveOverlap(tile(1), 1, 1, 320, 160);
		assertEquals("1,160,160,80", at(tile(2)));
		assertEquals("80,240,80,80", at(tile(3)));
	}

	@Test
	public void removeEmptyMovesTilesUpUntilBlockedAndKeepsZeroAsOne() {
		// Tile 1 rises from row 3 to row 0. Tile 2 is two cells wide and would hit tile 1 at
		// column 1 of row 0, so it stops at row 1; both new rows are saved.
		save("3!1!1!1!1", "5!0!2!1!2");
		start();
		assertEquals("80,1,80,80", at(tile(1)));
		assertEquals("1,80,160,80", at(tile(2)));
		assertEquals("0!1!1!1!1" + IMG + "1", sp().getString("COORDINATES1", null));
		assertEquals("1!0!2!1!2" + IMG + "2", sp().getString("COORDINATES2", null));
	}
}
