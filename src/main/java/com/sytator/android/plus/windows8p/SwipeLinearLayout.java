/*
 * Passes touches to its children until a clearly horizontal drag starts, then takes over the
 * gesture and reports a fast leftward fling to the listener set by setOnSwipeListener. The down
 * position stored during interception is the start point the fling check measures from.
 */
package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SwipeLinearLayout extends LinearLayout {

	private OnSwipeListener listener;
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new LeftSwipeListener());

	private int lastMotionX;

	private int lastMotionY;

	public SwipeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			lastMotionX = (int) event.getX();
			lastMotionY = (int) event.getY();
		}
		final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int xDiff = Math.abs(x - lastMotionX);
		final int yDiff = Math.abs(y - lastMotionY);
		// A move is claimed only when horizontal travel exceeds both the touch slop and the
		// vertical travel; with a slop of 16, 30 px across and 10 px down is claimed, but 30 px
		// across and 40 px down is not.
		boolean  xMoved = xDiff > touchSlop && xDiff > yDiff;
		if ((action != MotionEvent.ACTION_MOVE || !xMoved)) {			
			return false;
		} else {				
			return true;
		}		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public interface OnSwipeListener {
		void onSwipeLeft();
	}

	private class LeftSwipeListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 1200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Distance is measured from the X recorded in onInterceptTouchEvent, and only leftward
			// travel counts: a down at 400 and a release at 250 gives 150, which is over 120.
			// Velocity counts in either direction, and nothing fires without a listener.
			if (((lastMotionX - e2.getX()) > SWIPE_MIN_DISTANCE) && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (listener != null) {
					listener.onSwipeLeft();
					result = true;
				}
			}
			return result;
		}
	}
}
