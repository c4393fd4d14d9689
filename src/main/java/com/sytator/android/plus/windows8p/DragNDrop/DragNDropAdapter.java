/*
 * Holds the tile-order names shown by the drag list and is also its drop listener, so each drop
 * reorders the rows and writes the whole new order to the default preferences.
 */
package com.sytator.android.plus.windows8p.DragNDrop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.sytator.android.plus.windows8p.R;

import java.util.ArrayList;

/**
 * Rows of tile block names; a drop moves the item and saves the order as tile_order_1...N.
 */
public class DragNDropAdapter extends ArrayAdapter<String> implements DropListener {

	public DragNDropAdapter(Context context, ArrayList<String> content) {
		super(context, R.layout.dragitem, content);
	}

	@Override
	public void onDrop(int from, int to) {
		String item = getItem(from);
		remove(item);
		// Removing and then inserting shifts the rows between: moving A from 0 to 2 in [A,B,C,D]
		// gives [B,C,A,D].
		insert(item, to);

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
		for (int i = 0; i < getCount(); i++) {
			editor.putString("tile_order_" + (i + 1), getItem(i));
		}
		editor.commit();
	}
}
