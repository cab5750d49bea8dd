/*
 * Callback for a FrameLayout's scroll position changes, with new and old offsets.
 */
package com.dorranix.hkfc.widget;

import android.widget.FrameLayout;

public interface ScrollViewListener {
    public void onScrollChanged(FrameLayout scrollView, int x, int y, int oldx, int oldy);
}
