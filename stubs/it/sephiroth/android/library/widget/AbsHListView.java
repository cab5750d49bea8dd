/*
 * Stand-in for the horizontal-list library's AbsHListView (it.sephiroth.android.library.widget),
 * which no package registry serves. Reports the visible items to its OnScrollListener when the
 * listener is set, when the data changes, after layout and on every horizontal scroll.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	/**
	 * onScrollStateChanged is never called in this stub, whereas the library's list reports touch
	 * scrolling, flinging and going idle to it.
	 */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener mOnScrollListener;

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		reportScroll();
	}

	@Override
	protected void fillRow() {
		super.fillRow();
		reportScroll();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		reportScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	/** The items whose views overlap the shown part of the row count as visible. */
	private void reportScroll() {
		if (mOnScrollListener == null)
			return;
		int left = getScrollX();
		int right = left + getWidth();
		int first = -1;
		int visible = 0;
		for (int i = 0; i < mRow.getChildCount(); i++) {
			if (mRow.getChildAt(i).getRight() > left && mRow.getChildAt(i).getLeft() < right) {
				if (first < 0)
					first = i;
				visible++;
			}
		}
		mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getCount());
	}
}
