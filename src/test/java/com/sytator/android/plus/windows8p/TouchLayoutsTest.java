/*
 * Checks two custom LinearLayouts by sending touch sequences over a child button that counts its
 * clicks. withButton fills each layout with one 400x200 button and lays it out. drag sends down,
 * moves and up from x=300 toward a target x, 10 ms apart.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchLayoutsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int swipes;
	private int clicks;

	private <T extends LinearLayout> T withButton(T layout) {
		Button button = new Button(activity);
		button.setOnClickListener(v -> clicks++);
		layout.addView(button, new LinearLayout.LayoutParams(400, 200));
		activity.setContentView(layout, new ViewGroup.LayoutParams(400, 200));
		// Raw 400 and 200 carry no mode bits, so they act as UNSPECIFIED measure specs of those
		// sizes.
		layout.measure(400, 200);
		// The button covers 0..400 by 0..200, so touches at y=100 land on it.
		layout.layout(0, 0, 400, 200);
		return layout;
	}

	/** Drags from x=300 to the given x in 50 ms: down, four moves, up. */
	private void drag(ViewGroup layout, float toX) {
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x steps evenly from 300 to toX: for toX=100 it goes 300, 260, 220, 180, 140, 100 at
			// times 0 to 50 ms.
			MotionEvent e = MotionEvent.obtain(0, i * 10, action, 300 - (300 - toX) * i / 5, 100, 0);
			layout.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void swipeLayoutReportsOnlyAFastLongLeftFling() {
		SwipeLinearLayout layout = withButton(new SwipeLinearLayout(activity, null));
		layout.setOnSwipeListener(() -> swipes++);

		// 200 px to the left in 50 ms counts as one swipe, and the button gets no click.
		drag(layout, 100);
		assertEquals(1, swipes);
		assertEquals(0, clicks);

		// 50 px in the same time is not reported as a swipe.
		drag(layout, 250);
		assertEquals(1, swipes);
	}

	@Test
	public void myLinearLayoutTakesEveryTouchFromItsChildren() {
		MyLinearLayout layout = withButton(new MyLinearLayout(activity));

		// With toX=300 every event is at the same point, a plain tap, yet the button still gets no
		// click.
		drag(layout, 300);
		assertEquals(0, clicks);
	}
}
