package com.sytator.android.plus.windows8p.drag;

import android.content.Context;
import android.view.View;

// TODO skeleton
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;
	public DragController(Context context) {
	}
	public void addDropTarget(DropTarget target) {
	}
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
	}
}
