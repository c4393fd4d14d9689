package com.sytator.android.plus.windows8p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Page 0 of Home8ViewPager: tiles that launch the app bound to them. A tap on an unbound tile, or
 * a long press on any tile, turns to the app list, whose next tap binds an app to that tile.
 */
public class Home8T extends Fragment {

	public static View sv = null;
	/**
	 * value and change hold the id of the tile last sent to the app list, or -1. Only a long press
	 * sets change.
	 */
	public static long value = -1;
	public static long change = -1;
	public static boolean drag = false;

	/** A tile's id is its place here plus one; its app is stored under PACKAGE_NAME<id>/CLASS_NAME<id>. */
	static final int[] TILES = {R.id.tile1, R.id.tile2, R.id.tile3, R.id.tile4, R.id.tile5, R.id.tile6};

	SharedPreferences sp = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sv = inflater.inflate(R.layout.home8t, container, false);
		for (int i = 0; i < TILES.length; i++) {
			// Ids start at 1, so TILES[0] is stored under PACKAGE_NAME1 and CLASS_NAME1.
			final long id = i + 1;
			Button tile = (Button) sv.findViewById(TILES[i]);
			tile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = getTileIntent(id);
					// An unbound tile turns to page 1, the app list, to pick its app instead of
					// launching one.
					if (intent == null) {
						value = id;
						Home8ViewPager.mPager.setCurrentItem(1, true);
					} else {
						try {
							// A stored app that no longer starts is ignored, and the tile stays as
							// it is.
							startActivity(intent);
						} catch (Exception e) {}
					}
				}
			});
			tile.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					value = id;
					change = id;
					Home8ViewPager.mPager.setCurrentItem(1, true);
					return true;
				}
			});
		}
		return sv;
	}

	@Override
	public void onResume() {
		super.onResume();
		PackageManager pm = getActivity().getPackageManager();
		for (int i = 0; i < TILES.length; i++) {
			Intent intent = getTileIntent(i + 1);
			// A tile whose app no longer resolves shows + like an unbound one.
			ResolveInfo app = intent == null ? null : pm.resolveActivity(intent, 0);
			((Button) sv.findViewById(TILES[i])).setText(app == null ? "+" : app.loadLabel(pm));
		}
	}

	/**
	 * The launch intent of the app bound to tile id, built as the app list builds it, or null when
	 * the tile is unbound.
	 */
	private Intent getTileIntent(long id) {
		String packageName = sp.getString("PACKAGE_NAME" + id, null);
		String className = sp.getString("CLASS_NAME" + id, null);
		// Both keys must be set for the tile to count as bound.
		if (packageName == null || className == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// HOME_CLASS marks the app list's home chooser entry. A bare home intent lets the system
		// pick the home app.
		if ("HOME_CLASS".equals(className)) {
			intent.addCategory(Intent.CATEGORY_HOME);
		} else {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName(packageName, className);
		}
		return intent;
	}
}
