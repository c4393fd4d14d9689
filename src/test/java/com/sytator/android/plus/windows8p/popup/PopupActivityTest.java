/*
 * Tests PopupActivity, a list of quick-access items under one header, and the PublishDialog panel
 * it opens. Tapping an item stores its drawable name in the first empty POPUP_<n> preference,
 * shows the panel and finishes the list; an item already stored is refused with a toast. The panel
 * shows one view per slot, with the slot index as its id. It cycles the ringer from the sound
 * slot, opens what a slot names (e.g. Wi-Fi settings), empties a slot on long press and reopens
 * the list from its add button.
 */
package com.sytator.android.plus.windows8p.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytator.android.plus.windows8p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {
	/**
	 * The names in the order the list shows them by default; the Z to A choice reverses it.
	 */
	private static final List<String> A_TO_Z = Arrays.asList("Air Plane", "Bluetooth", "Brightness", "Contacts",
			"Date & Time", "GPS", "Memory Card", "Message", "Phone", "Roaming Data", "Settings", "Sound", "Wifi");
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private PopupActivity activity;
	private ListView list;

	private static void idle() {
		// Runs main-looper tasks due within the next second and advances the clock, so delayed
		// posts run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Starts PopupActivity as the host does, with the given drawable names in POPUP_0... */
	private void start(String... slots) {
		// Passing null to putString removes the key, so a null leaves that slot empty; e.g.
		// start(null, "tile_wifi") fills only POPUP_1.
		for (int i = 0; i < slots.length; i++)
			sp.edit().putString("POPUP_" + i, slots[i]).commit();
		activity = Robolectric.buildActivity(PopupActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		idle();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Starts after the header rows so that only Product items are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			names.add(((Product) list.getItemAtPosition(i)).getName());
		return names;
	}

	private PublishDialog tap(String name) {
		// The +1 skips the single header; using the position as a child index assumes the list is
		// unscrolled with every row laid out.
		int position = names().indexOf(name) + 1;
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		return (PublishDialog) ShadowDialog.getLatestDialog();
	}

	private void sort(int choice) {
		activity.findViewById(R.id.sort).performClick();
		// The sort choices come up in a popup window whose content is a ListView; choice 0 is A to
		// Z and choice 1 is Z to A.
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		choices.performItemClick(null, choice, choice);
	}

	@Test
	public void listsTheItemsSortedUnderTheHeader() {
		start();
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(A_TO_Z, names());
		assertEquals("Air Plane", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText());
	}

	@Test
	public void sortPopupSortsZtoAThenAtoZ() {
		start();
		List<String> zToA = new ArrayList<String>(A_TO_Z);
		Collections.reverse(zToA);
		sort(1);
		assertEquals(zToA, names());
		sort(0);
		assertEquals(A_TO_Z, names());
	}

	@Test
	public void tapStoresTheItemInTheFirstFreeSlotAndShowsThePanel() {
		start("tile_wifi");
		// Slot 0 already holds Wi-Fi, so Bluetooth goes to slot 1.
		Dialog panel = tap("Bluetooth");
		assertEquals("tile_bluetooth", sp.getString("POPUP_1", null));
		assertTrue(panel.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void itemAlreadyInASlotIsRefused() {
		start(null, "tile_wifi");
		// No dialog is shown at all, and slot 0 stays empty even though it is the first free slot.
		assertNull(tap("Wifi"));
		assertEquals("App already available in quick access...", ShadowToast.getTextOfLatestToast());
		assertNull(sp.getString("POPUP_0", null));
	}

	@Test
	public void panelCyclesTheRingerAndOpensWhatASlotNames() {
		start("tile_unmute");
		PublishDialog panel = tap("Wifi");
		// Panel views carry their slot index as id, and their tag is the drawable name stored in
		// that slot.
		View sound = panel.findViewById(0);
		View wifi = panel.findViewById(1);
		assertEquals("tile_wifi", wifi.getTag());
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		String[] items = { "tile_mute", "tile_vibrate", "tile_unmute" };
		int[] modes = { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL };
		// Each click moves the sound slot one step, from unmute to mute, then vibrate, then back
		// to unmute. Each step saves the new name and sets the matching ringer mode, and the panel
		// stays open.
		for (int i = 0; i < 3; i++) {
			sound.performClick();
			idle();
			assertEquals(items[i], sp.getString("POPUP_0", null));
			assertEquals(modes[i], audio.getRingerMode());
			assertTrue(panel.isShowing());
		}
		// A non-sound slot launches its settings screen and closes the panel.
		wifi.performClick();
		idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(panel.isShowing());
	}

	@Test
	public void longPressEmptiesASlotAndAddOpensTheList() {
		start();
		PublishDialog panel = tap("GPS");
		// GPS went into slot 0, and the long press clears it.
		panel.findViewById(0).performLongClick();
		assertNull(sp.getString("POPUP_0", null));
		panel.findViewById(R.id.addmore).performClick();
		idle();
		assertEquals(PopupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(panel.isShowing());
	}

	@Test
	public void fullPanelHidesTheAddButton() {
		// Eleven slots are filled, 0 to 10; Wi-Fi takes slot 11, and with twelve filled the add
		// button is hidden.
		start("tile_airplane", "tile_bluetooth", "tile_brightness", "tile_call", "tile_messaging", "tile_gps",
				"tile_people", "tile_setting", "tile_memory", "tile_date", "tile_data");
		PublishDialog panel = tap("Wifi");
		assertEquals("tile_wifi", sp.getString("POPUP_11", null));
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.addmore).getVisibility());
	}

	@Test
	public void emptyPanelOpensTheListInstead() {
		start();
		// Shown with every slot empty, the panel starts the list instead and does not stay shown.
		PublishDialog panel = new PublishDialog(activity);
		panel.show();
		assertEquals(PopupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(panel.isShowing());
	}
}
