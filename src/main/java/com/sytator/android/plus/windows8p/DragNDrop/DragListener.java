/*
 * Callback contract for a list drag: start and stop receive the item view, and drag positions
 * arrive as x, y with the ListView.
 */
package com.sytator.android.plus.windows8p.DragNDrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onDrag(int x, int y, ListView listView);

	void onStartDrag(View itemView);

	void onStopDrag(View itemView);
}
