/*
 * Single-method callback reporting a removal through one int argument.
 */
package com.sytator.android.plus.windows8p.DragNDrop;

public interface RemoveListener {
	void onRemove(int which);
}
