package com.sytator.android.plus.windows8p.drag;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytator.android.plus.windows8p.R;
import com.sytator.android.plus.windows8p.misc.WidgetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The widget screen's tiles, on a grid of WidgetDialog.bwidth x bheight cells, four columns wide.
 * A position of 0 is kept as 1, as WidgetDialog.setDefaultTile places tiles, so a cell is the
 * position divided by the cell size.
 */
public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {
	private DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting during a drag sends the rest of the gesture here instead of to the tile
		// under the finger.
		return mDragController.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDragController.onTouchEvent(ev);
	}

	public boolean allowDrag() {
		return true;
	}

	public void onDropCompleted(View target, boolean success) {
		WidgetDialog.scrolling = true;
	}

	/**
	 * Snaps the released tile to the nearest cell inside the four columns, then pushes down the
	 * tiles under it and closes the empty rows.
	 */
	public void onDrop(View v) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		// Rounding snaps to the nearest cell: with bwidth 100, x 160 gives column 2 and x 140
		// gives column 1.
		int col = Math.round((float) lp.x / WidgetDialog.bwidth);
		int row = Math.round((float) lp.y / WidgetDialog.bheight);
		// The column is clamped so the tile's right edge stays within four columns: a two-wide
		// tile starts at column 0, 1 or 2. Rows are clamped only at 0.
		place(v, Math.max(0, Math.min(4 - lp.width / WidgetDialog.bwidth, col)), Math.max(0, row));
		// lp now holds the snapped place, because place changed this same object.
		moveOverlap(v, lp.x, lp.y, lp.width, lp.height);
		removeEmpty();
	}

	/**
	 * Moves every other tile that overlaps the rectangle to the row below it; a moved tile in turn
	 * pushes down the tiles it then overlaps.
	 */
	public void moveOverlap(View v, int x, int y, int w, int h) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			if (c != v && overlaps(lp, x, y, w, h)) {
				// The tile keeps its column and moves to the row just below the rectangle, at (y +
				// h) / bheight.
				place(c, lp.x / WidgetDialog.bwidth, (y + h) / WidgetDialog.bheight);
				// The recursion uses the tile's new place, so a chain of pushes runs down the
				// column.
				moveOverlap(c, lp.x, lp.y, lp.width, lp.height);
			}
		}
	}

	/**
	 * Closes empty rows: taken by their top, each tile moves up while the row above it is free,
	 * and its place is saved as setDefaultTile saves it.
	 */
	public void removeEmpty() {
		ArrayList<MyCoordinates> tiles = new ArrayList<MyCoordinates>();
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			try {
				// A tag that is not a String throws ClassCastException here. Such children are
				// neither moved up nor saved.
				tiles.add(new MyCoordinates(getChildAt(i), lp.x, lp.y, (String) getChildAt(i).getTag()));
			} catch (Exception ex) {
			}
		}
		Collections.sort(tiles, new Comparator<MyCoordinates>() {
			public int compare(MyCoordinates a, MyCoordinates b) {
				// Top first, so a tile moves up only into rows already settled by the tiles above
				// it.
				return a.top - b.top;
			}
		});
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
		String s = WidgetDialog.SPEPRATOR;
		for (MyCoordinates t : tiles) {
			LayoutParams lp = (LayoutParams) t.v.getLayoutParams();
			int col = lp.x / WidgetDialog.bwidth, row = lp.y / WidgetDialog.bheight, id = t.v.getId();
			// A tile stops at row 0, or below the first row where it would share a cell with
			// another tile.
			while (row > 0 && !overlapsOther(t.v, lp, col * WidgetDialog.bwidth, (row - 1) * WidgetDialog.bheight))
				row--;
			place(t.v, col, row);
			// The saved string holds row, column, width and height in cells, the id, the
			// transparent drawable id and ADD_ID<id>, joined by SPEPRATOR.
			editor.putString(WidgetDialog.COORDINATES + id, row + s + col + s + lp.width / WidgetDialog.bwidth + s
					+ lp.height / WidgetDialog.bheight + s + id + s + R.drawable.transparent + s + "ADD_ID" + id);
		}
		editor.commit();
	}

	private boolean overlapsOther(View v, LayoutParams size, int x, int y) {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) != v && overlaps((LayoutParams) getChildAt(i).getLayoutParams(), x, y, size.width, size.height))
				return true;
		return false;
	}

	/**
	 * Whether the tile and the rectangle share a cell.
	 */
	private boolean overlaps(LayoutParams lp, int x, int y, int w, int h) {
		int bw = WidgetDialog.bwidth, bh = WidgetDialog.bheight;
		// Compared in whole cells, so the stored 1 of row or column 0 divides to 0. Rectangles
		// that only touch at an edge do not overlap.
		return lp.x / bw < x / bw + w / bw && x / bw < lp.x / bw + lp.width / bw
				&& lp.y / bh < y / bh + h / bh && y / bh < lp.y / bh + lp.height / bh;
	}

	private void place(View v, int col, int row) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		lp.x = col == 0 ? 1 : col * WidgetDialog.bwidth;
		lp.y = row == 0 ? 1 : row * WidgetDialog.bheight;
		v.setLayoutParams(lp);
	}
}
