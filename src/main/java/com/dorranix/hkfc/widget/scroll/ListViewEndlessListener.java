/*
 * Subclasses supply fetchMoreData, and the list view calls onScroll on every scroll and layout.
 * Between calls the listener keeps only the row count at the last request and whether that request
 * is still pending.
 */
package com.dorranix.hkfc.widget.scroll;

import android.widget.AbsListView;

/**
 * Asks for the next page through fetchMoreData when the last visible row comes within
 * visibleThreshold of the end of the list. A fetch counts as finished once the row count grows
 * past the count it was asked at, so a fetch that adds nothing asks for no further page.
 */
public abstract class ListViewEndlessListener implements AbsListView.OnScrollListener {
	/**
	 * How many rows from the end the last visible row may be before a fetch starts.
	 */
	private int visibleThreshold = 1;
	private int previousTotal = 0;
	private boolean loading = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The list has grown since the request, so that page has arrived.
		if (loading && (totalItemCount > previousTotal)) {
			loading = false;
		}

		// With 20 rows, 10 visible and the first visible at 9, 20 - 10 = 10 <= 9 + 1, so the next
		// page is asked for and previousTotal becomes 20.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			previousTotal = totalItemCount;
			loading = true;
			fetchMoreData();
		}
	}

	public abstract void fetchMoreData();
}
