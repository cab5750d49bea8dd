/*
 * Shows one day's schedule as a list and serves both tabs of ScheduleFragment. Its tag decides
 * which empty-schedule message it uses. A progress view stays up until the parent pushes a list
 * through setUpdateListAdapter. After that it shows either the list or the empty layout.
 */
package com.dorranix.hkfc.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorranix.hkfc.R;
import com.dorranix.hkfc.adapter.ScheduleAdapter;
import com.dorranix.hkfc.datamodel.Schedule;

import java.util.List;

public class ScheduleFragmentTodayTomorrow extends ListFragment {
	private String TAG = "Schedule Fragment Today Tomorrow";

	// Schedule List data
	private List<Schedule> mListSchedule;

	private View mView;
	private View mPrgLoading;
	private View mViewEmpty;
	private TextView mTxtEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_schedule_today_tomorrow,
				container, false);

		mPrgLoading = mView.findViewById(R.id.prg_loading);
		mViewEmpty = mView.findViewById(R.id.lay_empty_schedule);

		// The empty layout is shared: its title is re-centred and resized here, and its image
		// progress view is hidden, to serve as a plain message.
		mTxtEmpty = (TextView) mViewEmpty.findViewById(R.id.txt_title_show);
		((LinearLayout) mTxtEmpty.getParent()).setGravity(Gravity.CENTER);
		mTxtEmpty.setTextSize(16f);

		mViewEmpty.findViewById(R.id.prg_img).setVisibility(View.GONE);
		mViewEmpty.setVisibility(View.GONE);

		String tag = getTag();
		Log.d(TAG, "Schedule tag: " + tag);
		// The tag is the tab spec tag given by the tab host. Any tag other than today's is treated
		// as tomorrow.
		if (tag.equals(getString(R.string.tab_tag_schedule_today))) {
			// Today
			mTxtEmpty.setText(getString(R.string.schedule_no_schedule_today)
					.toUpperCase());
		} else {
			// Tomorrow
			mTxtEmpty.setText(getString(
					R.string.schedule_no_schedule_tomorrow).toUpperCase());
		}

		return mView;
	}

	@Override
	public void onResume() {
		// Asks the parent to push data after the view exists. This covers a list that arrived
		// before this child was created.
		super.onResume();

		((ScheduleFragment) getParentFragment()).setChildListAdapter();
	}

	public void setUpdateListAdapter(List<Schedule> listSchedule) {
		// The first call builds a ScheduleAdapter over the given list. Later calls only notify the
		// existing adapter, which keeps the list it was built with.
		mListSchedule = listSchedule;

		ListAdapter adapter = getListAdapter();
		if (adapter == null) {
			setListAdapter(new ScheduleAdapter(getActivity(), mListSchedule));
		} else {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		// Loading ends on every call, so the spinner is hidden even when the list is empty.
		mPrgLoading.setVisibility(View.GONE);
		adapter = getListAdapter();
		// The empty layout is shown when the adapter is null or has zero items, and hidden
		// otherwise.
		if ((adapter == null) || (adapter.getCount() == 0)) {
			// Show empty view
			mViewEmpty.setVisibility(View.VISIBLE);
		} else {
			// Hide empty view
			mViewEmpty.setVisibility(View.GONE);
		}
	}
}
