package com.sytator.android.plus.windows8p.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Carries a view, started with startDrag, along with the finger and hands it to the drop targets
 * when the finger lifts. The layer holding the view passes all its touch events to onTouchEvent.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;
	private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private View mDragView = null;
	private DragSource mDragSource;
	/**
	 * mLastX and mLastY hold the previous event's position. startDrag uses them to find where in
	 * the view the finger is.
	 */
	private float mLastX, mLastY, mOffsetX, mOffsetY;

	public DragController(Context context) {
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (!source.allowDrag())
			return;
		MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) v.getLayoutParams();
		// The offset keeps the view from jumping under the finger: a finger at 150 over a view at
		// 100 gives 50.
		mOffsetX = mLastX - lp.x;
		mOffsetY = mLastY - lp.y;
		mDragView = v;
		mDragSource = source;
		// The scroll view around the layer must not take the rest of this gesture.
		v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Returns true while a drag is on, so the layer takes the events from its children.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean dragging = mDragView != null;
		if (dragging) {
			MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) mDragView.getLayoutParams();
			lp.x = (int) (ev.getX() - mOffsetX);
			lp.y = (int) (ev.getY() - mOffsetY);
			mDragView.setLayoutParams(lp);
			// The view is moved to the release point first. It is cleared before the targets run,
			// so later events no longer move it.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				View v = mDragView;
				mDragView = null;
				// Every target gets the drop, and the source gets one completion per target,
				// always reported as a success.
				for (DropTarget target : mDropTargets) {
					target.onDrop(v);
					mDragSource.onDropCompleted((View) target, true);
				}
			}
		}
		// Updated on every event, dragging or not, so startDrag sees the latest touch.
		mLastX = ev.getX();
		mLastY = ev.getY();
		return dragging;
	}
}
