/*
 * Draws each row of a plain list item as the app name with that app's icon on its left, taking the
 * icon by position from the app list.
 */
package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The app list: one row per app with its name and its icon.
 */
public class Windows8AppListAdapter extends ArrayAdapter<String> {

	private List<Windows8AppList> apps;

	/**
	 * names and apps must match by position: names[i] is the label of apps.get(i).
	 */
	public Windows8AppListAdapter(Context context, String[] names, List<Windows8AppList> apps, SharedPreferences sp) {
		super(context, android.R.layout.simple_list_item_1, names);
		this.apps = apps;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Drawable icon = Windows8Util.getAppIcon(getContext().getPackageManager(), apps.get(position).getPackageName());
		if (icon != null) {
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to 48 dp:
			// 96 px at density 2.0. A null icon clears the icon of a reused row.
			int px = (int) (48 * getContext().getResources().getDisplayMetrics().density);
			icon.setBounds(0, 0, px, px);
		}
		row.setCompoundDrawables(icon, null, null, null);
		return row;
	}
}
