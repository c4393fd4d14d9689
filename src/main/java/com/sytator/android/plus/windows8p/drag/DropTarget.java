package com.sytator.android.plus.windows8p.drag;

// TODO skeleton
public interface DropTarget {
}
