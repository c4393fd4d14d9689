package com.sytator.android.plus.windows8p.DragNDrop;

import android.widget.BaseAdapter;

// TODO skeleton
public abstract class DragNDropAdapter extends BaseAdapter {
}
