/*
 * Stand-in for the horizontal-list library's AdapterView (it.sephiroth.android.library.widget),
 * which no package registry serves. Only the members the app calls, built on framework views:
 * a HorizontalScrollView whose row holds one child view per adapter item.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	protected final LinearLayout mRow;
	protected T mAdapter;
	private OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public T getAdapter() {
		return mAdapter;
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public Object getItemAtPosition(int position) {
		return (mAdapter == null || position < 0) ? null : mAdapter.getItem(position);
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Plays no click sound here, unlike the library's list.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null)
			return false;
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/** Binds every adapter item to a child of the row, reusing the children already there. */
	protected void fillRow() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
			View child = mAdapter.getView(i, old, mRow);
			if (child != old) {
				if (old != null)
					mRow.removeViewAt(i);
				mRow.addView(child, i);
			}
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
		while (mRow.getChildCount() > count)
			mRow.removeViewAt(count);
	}
}
