/*
 * Hosts two tabs, today and tomorrow, each a ScheduleFragmentTodayTomorrow child, and fills them
 * with schedule lists. On resume it uses the lists cached in HKFCApp.Schedules when both are
 * non-null. Otherwise it requests the schedule from APIClient, sorts entries by the calendar day
 * of their air_time, and stores both lists in that cache. setChildListAdapter is the single point
 * that pushes cached lists to the children. It is called on resume, on tab change, when the
 * request finishes, and by each child on its own resume, because a child may not exist yet when
 * the data arrives.
 */
package com.dorranix.hkfc.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment {
	private String TAG = "Schedule Fragment";

	private View mView;
	private FragmentTabHost mFragmentTabHost;
	private View mBtnBack;

	private JSONArray mJSONScheduleArray;

	/**
	 * These two list instances are reused for every request: they are cleared at the start of each
	 * successful response and then handed to the cache again.
	 */
	private List<Schedule> mScheduleArrayToday = new ArrayList<Schedule>();
	private List<Schedule> mScheduleArrayTomorrow = new ArrayList<Schedule>();

	/**
	 * setChildListAdapter pushes lists to the tabs only once this is true. It is set when the cache
	 * is already filled, or when a request started by getSchedule finishes, whether it succeeded or failed.
	 */
	private boolean mDataLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_schedule, container, false);

		mFragmentTabHost = (FragmentTabHost) mView
				.findViewById(android.R.id.tabhost);
		// setup must run before any addTab call. The child for a tab is created by the tab host
		// only when that tab is shown, so a child may still be missing when data is pushed.
		mFragmentTabHost.setup(getActivity(), getChildFragmentManager(),
				android.R.id.tabcontent);

		View view;
		TabHost.TabSpec tabspec;

		view = createTabView(getActivity(), R.string.schedule_tab_today);
		// The tab tag doubles as the child fragment's tag: setChildListAdapter finds each child by
		// it, and the child reads it to choose its empty-list text.
		tabspec = mFragmentTabHost.newTabSpec(
				getString(R.string.tab_tag_schedule_today)).setIndicator(view);
		mFragmentTabHost.addTab(tabspec,
				ScheduleFragmentTodayTomorrow.class, null);

		view = createTabView(getActivity(), R.string.schedule_tab_tomorrow);
		tabspec = mFragmentTabHost.newTabSpec(
				getString(R.string.tab_tag_schedule_tomorrow)).setIndicator(
				view);
		// Both tabs use the same class and no arguments, so only the tab tag tells the two
		// children apart.
		mFragmentTabHost.addTab(tabspec,
				ScheduleFragmentTodayTomorrow.class, null);

		mBtnBack = mView.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Pushes data to the child of the newly selected tab, which may have just been
				// created.
				setChildListAdapter();
			}
		});

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a null list triggers a fetch. An empty but non-null list counts as cached, so a day
		// with no entries is not fetched again.
		if ((HKFCApp.Schedules.getScheduleToday() == null)
				|| (HKFCApp.Schedules.getScheduleTomorrow() == null)) {
			// If any of the app's data is empty then load from API
			getSchedule();
		} else {
			// If all data available from app then load data into fragment
			mDataLoaded = true;
			setChildListAdapter();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void getSchedule() {
		APIClient.getSchedule(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					Log.d(TAG, "Scheduled data: " + response);

					// Store the schedule entries in to an array for
					// future use and to generate lists
					JSONObject jsonObject = new JSONObject(response);
					// A missing key or a non-array value throws here, before the lists are
					// cleared. The catch below then skips the cache update, but onFinish still
					// runs.
					mJSONScheduleArray = (JSONArray) jsonObject
							.get("schedule");
					mScheduleArrayToday.clear();
					mScheduleArrayTomorrow.clear();

					// Get today and tomorrow
					java.util.Date dateToday = new Date();

					java.util.Calendar calToday = new GregorianCalendar();
					java.util.Calendar calTomorrow = new GregorianCalendar();

					calToday.setTime(dateToday);
					calTomorrow.setTime(dateToday);
					// Adding to DAY_OF_MONTH rolls over month and year, e.g. Jan 31 becomes Feb 1
					// and Dec 31 becomes Jan 1 of the next year.
					calTomorrow.add(Calendar.DAY_OF_MONTH, 1);

					for (int index = 0; index < mJSONScheduleArray.length(); ++index) {
						// An air_time that does not match JSON_DATE_FORMAT throws ParseException.
						// That stops the loop and leaves the cache as it was.
						Date date = HKFCApp.JSON_DATE_FORMAT
								.parse(((JSONObject) mJSONScheduleArray
										.get(index))
										.getString("air_time"));

						java.util.Calendar calDate = new GregorianCalendar();
						calDate.setTime(date);

						// isSameDay compares era, year and day of year in the default time zone,
						// so the time of day is ignored. With today Mar 3, an entry at Mar 3 23:30
						// goes to today, Mar 4 00:10 goes to tomorrow, and Mar 5 is dropped.
						if (DateUtils.isSameDay(calToday, calDate)) {
							mScheduleArrayToday
									.add(new Schedule(
											(JSONObject) mJSONScheduleArray
													.get(index)));
						} else if (DateUtils.isSameDay(calTomorrow, calDate)) {
							mScheduleArrayTomorrow
									.add(new Schedule(
											(JSONObject) mJSONScheduleArray
													.get(index)));
						}
					}

					// Set cache
					HKFCApp.Schedules.setScheduleToday(mScheduleArrayToday);
					HKFCApp.Schedules
							.setScheduleTomorrow(mScheduleArrayTomorrow);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the children stop showing their
				// loading state either way, using whatever the cache holds.
				mDataLoaded = true;
				setChildListAdapter();
			}
		});
	}

	/**
	 * Creates a custom tab indicator view with the given title
	 */
	private View createTabView(Context context, int titleString) {
		// Inflated with no parent because the tab host attaches the indicator itself.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.tab_settings, null);

		TextView textTitle = (TextView) view
				.findViewById(R.id.txt_settings_tab);
		textTitle.setText(getString(titleString));

		return view;
	}

	public void setChildListAdapter() {
		// Before any data is ready, calls from tab changes or child resumes do nothing and the
		// children keep their progress view.
		if (mDataLoaded) {
			try {
				ScheduleFragmentTodayTomorrow fragment_today = (ScheduleFragmentTodayTomorrow) getChildFragmentManager()
						.findFragmentByTag(
								getString(R.string.tab_tag_schedule_today));
				ScheduleFragmentTodayTomorrow fragment_tomorrow = (ScheduleFragmentTodayTomorrow) getChildFragmentManager()
						.findFragmentByTag(
								getString(R.string.tab_tag_schedule_tomorrow));
				// A child is null when its tab has not been shown yet. That child pulls the data
				// itself from its onResume.
				if (fragment_today != null) {
					fragment_today.setUpdateListAdapter(HKFCApp.Schedules
							.getScheduleToday());
				}
				if (fragment_tomorrow != null) {
					fragment_tomorrow.setUpdateListAdapter(HKFCApp.Schedules
							.getScheduleTomorrow());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
