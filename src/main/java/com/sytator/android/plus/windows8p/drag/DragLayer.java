package com.sytator.android.plus.windows8p.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// TODO skeleton
public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {
	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setDragController(DragController controller) {
	}
	public void onDropCompleted(View target, boolean success) {
	}
	public boolean allowDrag() {
		return true;
	}
	public void moveOverlap(View v, int x, int y, int w, int h) {
	}
	public void removeEmpty() {
	}
}
