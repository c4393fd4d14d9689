/*
 * Turns touches on list rows into drag callbacks and a final drop. The row under ACTION_DOWN is
 * remembered, and the first move fetches its visible child and starts the drag. Further moves
 * report the finger, and ACTION_UP reports a drop from the pressed row to the row under the
 * finger. Listeners are set from outside.
 */
package com.sytator.android.plus.windows8p.DragNDrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are dragged: a press on a row followed by moves reports the drag, and the
 * release reports a drop from the pressed row to the row under the finger.
 */
public class DragNDropListView extends ListView {
	private int startPosition = INVALID_POSITION;
	private View dragView;
	private DragListener dragListener;
	private DropListener dropListener;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			startPosition = pointToPosition(x, y);
		}
		// A press that lands on no row leaves all handling, scrolling included, to the plain list
		// until the next press.
		if (startPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (dragView == null) {
				// Child indexes count from the first visible row, so position 7 with row 5 first
				// visible is child 2.
				dragView = getChildAt(startPosition - getFirstVisiblePosition());
				if (dragListener != null)
					dragListener.onStartDrag(dragView);
			}
			if (dragListener != null)
				dragListener.onDrag(x, y, this);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragView != null) {
				if (dragListener != null)
					dragListener.onStopDrag(dragView);
				dragView = null;
				int endPosition = pointToPosition(x, y);
				// ACTION_CANCEL ends the drag without a drop, and so does a release outside any
				// row.
				if (action == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION && dropListener != null)
					dropListener.onDrop(startPosition, endPosition);
			}
			startPosition = INVALID_POSITION;
			break;
		}
		// Events are consumed once a row was pressed, so the list does not scroll under a drag.
		return true;
	}
}
