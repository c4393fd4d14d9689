/*
 * Fills the reorder screen with twelve tile names read from tile_order_1 to tile_order_12, falling
 * back to "Tile n" for each unset key. It wires the custom list so the adapter receives drops,
 * while the inner listener greys the pressed row and slides it with the finger until release.
 */
package com.sytator.android.plus.windows8p;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.sytator.android.plus.windows8p.DragNDrop.DragListener;
import com.sytator.android.plus.windows8p.DragNDrop.DragNDropAdapter;
import com.sytator.android.plus.windows8p.DragNDrop.DragNDropListView;

import java.util.ArrayList;

/**
 * Lists the tile blocks in the order of tile_order_1...12; a row dragged onto another moves there.
 */
public class DragNDropListActivity extends ListActivity {
	private View draggedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dragndroplistview);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<String> content = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			content.add(sp.getString("tile_order_" + i, "Tile " + i));
		}
		DragNDropAdapter adapter = new DragNDropAdapter(this, content);
		setListAdapter(adapter);

		DragNDropListView listView = (DragNDropListView) getListView();
		listView.setDropListener(adapter);
		listView.setDragListener(dragListener);
	}

	private DragListener dragListener = new DragListener() {
		@Override
		public void onStartDrag(View itemView) {
			draggedView = itemView;
			itemView.setBackgroundColor(Color.DKGRAY);
		}

		// Centres the row on the finger: with top 100, height 60 and y 250, the translation is
		// 250-100-30 = 120.
		@Override
		public void onDrag(int x, int y, ListView listView) {
			// the dragged row follows the finger
			draggedView.setTranslationY(y - draggedView.getTop() - draggedView.getHeight() / 2);
		}

		@Override
		public void onStopDrag(View itemView) {
			// Translation and background are reset before the list reports the drop, so the row
			// view carries no drag state when the adapter reorders the rows.
			itemView.setTranslationY(0);
			itemView.setBackgroundColor(Color.TRANSPARENT);
			draggedView = null;
		}
	};
}
