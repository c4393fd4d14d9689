/*
 * Single-method callback reporting a drop as a from index and a to index.
 */
package com.sytator.android.plus.windows8p.DragNDrop;

public interface DropListener {
	void onDrop(int from, int to);
}
