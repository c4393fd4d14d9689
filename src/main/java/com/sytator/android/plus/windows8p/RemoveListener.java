/*
 * Declares one callback, onRemove, which takes an int chosen by the caller.
 */
package com.sytator.android.plus.windows8p;

public interface RemoveListener {
    public void onRemove(int which);
}
