package com.sytator.android.plus.windows8p.DragNDrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// TODO skeleton
public class DragNDropListView extends ListView {
	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
