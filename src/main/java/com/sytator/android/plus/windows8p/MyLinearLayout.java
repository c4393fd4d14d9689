/*
 * Takes every touch away from its children and handles it itself, printing the coordinates of each
 * down, move and up event to standard output.
 */
package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

  public MyLinearLayout(Context context) {
    super(context);
  }

  public MyLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true for every event means no child view receives any touch.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      System.out.println(String.format("ACTION_DOWN | x:%s y:%s",
          event.getX(), event.getY()));
      break;
    case MotionEvent.ACTION_MOVE:
      System.out.println(String.format("ACTION_MOVE | x:%s y:%s",
          event.getX(), event.getY()));
      break;
    case MotionEvent.ACTION_UP:
      System.out.println(String.format("ACTION_UP | x:%s y:%s",
          event.getX(), event.getY()));
      break;
    }
    // Consumes every action, including ones that are not logged, such as cancel.
    return true;
  }
}
