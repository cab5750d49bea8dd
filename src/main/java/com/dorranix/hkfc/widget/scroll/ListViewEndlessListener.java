package com.dorranix.hkfc.widget.scroll;

import android.widget.AbsListView;

/**
 * Asks for the next page through fetchMoreData when the last visible row comes within
 * visibleThreshold of the end of the list. A fetch counts as finished once the row count grows.
 */
public abstract class ListViewEndlessListener implements AbsListView.OnScrollListener {
	private int visibleThreshold = 1;
	private int previousTotal = 0;
	private boolean loading = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loading && (totalItemCount > previousTotal)) {
			loading = false;
			previousTotal = totalItemCount;
		}

		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			fetchMoreData();
			loading = true;
		}
	}

	public abstract void fetchMoreData();
}
