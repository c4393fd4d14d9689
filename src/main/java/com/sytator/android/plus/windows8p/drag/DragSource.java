package com.sytator.android.plus.windows8p.drag;

import android.view.View;

public interface DragSource {

    void setDragController(DragController dragger);

    /**
     * Called by the DragController when the drag has been completed.
     */
    void onDropCompleted(View target, boolean success);

    /**
     * Returning false here keeps the view from starting a drag.
     */
    boolean allowDrag();
}
