package com.sytator.android.plus.windows8p.drag;

import android.view.View;

/**
 * A view that accepts another view dragged and released onto it.
 */
public interface DropTarget {

	/**
	 * Called by the DragController when the dragged view is released.
	 */
	void onDrop(View v);
}
