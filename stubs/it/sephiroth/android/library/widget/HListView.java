/*
 * Stand-in for the horizontal-list library's HListView (it.sephiroth.android.library.widget),
 * which no package registry serves: the horizontal list that layouts name.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing here, while the library's HListView also draws dividers and keeps header and footer
 * views.
 */
public class HListView extends AbsHListView {

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
