/*
 * Hosts ScheduleFragment and SearchFragment in a bare FragmentActivity and drives them against the
 * API data. For the schedule, the test waits until HKFCApp.Schedules holds today's schedule, then
 * reads each day's list from the child fragment tagged with that day's string. For search, it
 * types a title, presses Enter and reads the horizontal result list. It also checks the empty day,
 * the no-results case and a stopped server.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorranix.hkfc.datamodel.EpisodeSearch;
import com.dorranix.hkfc.datamodel.Schedule;
import com.dorranix.hkfc.datamodel.SortedEpisodeVideoList;
import com.dorranix.hkfc.fragments.ScheduleFragment;
import com.dorranix.hkfc.fragments.SearchFragment;

import it.sephiroth.android.library.widget.HListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The schedule and the search, hosted in an activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSearchTest extends AppTest {

	/**
	 * commitNow attaches the fragment synchronously, so its view exists when the helper returns.
	 */
	private FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/**
	 * Each day's fragment is tagged with the string resource of its tab, and its list has the id
	 * android.R.id.list.
	 */
	private ListView dayList(ScheduleFragment schedule, int tab) {
		return schedule.getChildFragmentManager().findFragmentByTag(schedule.getString(tab)).getView().findViewById(android.R.id.list);
	}

	@Test
	public void scheduleTabsListTheirOwnDay() {
		ScheduleFragment schedule = new ScheduleFragment();
		host(schedule);
		Async.waitUntil(() -> HKFCApp.Schedules.getScheduleToday() != null);
		ListView today = dayList(schedule, R.string.tab_tag_schedule_today);
		// The data holds two entries for today, and the first one is "Bout 1".
		assertEquals(2, today.getAdapter().getCount());
		assertEquals("Bout 1", ((Schedule) today.getAdapter().getItem(0)).getEpisode_title_en());

		((FragmentTabHost) schedule.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The tomorrow fragment is created only after the tab switch, and its adapter is set later
		// still, hence the two waits.
		Async.waitUntil(() -> schedule.getChildFragmentManager().findFragmentByTag(schedule.getString(R.string.tab_tag_schedule_tomorrow)) != null);
		ListView tomorrow = dayList(schedule, R.string.tab_tag_schedule_tomorrow);
		Async.waitUntil(() -> tomorrow.getAdapter() != null);
		assertEquals(2, tomorrow.getAdapter().getCount());
		assertEquals("Bout 2", ((Schedule) tomorrow.getAdapter().getItem(0)).getEpisode_title_en());

		// Opened again, the schedule shows the cached days.
		ScheduleFragment again = new ScheduleFragment();
		host(again);
		// One idle is enough here because the days are already held in HKFCApp.Schedules.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, dayList(again, R.string.tab_tag_schedule_today).getAdapter().getCount());
	}

	@Test
	public void scheduleDayWithoutEntriesShowsItsMessage() throws Exception {
		// Removes every day-0 entry, walking backwards so that removals do not shift the indices
		// still to be visited.
		JSONArray entries = api.getData().getJSONArray("schedule");
		for (int i = entries.length() - 1; i >= 0; i--)
			if (entries.getJSONObject(i).getInt("day") == 0)
				entries.remove(i);
		ScheduleFragment schedule = new ScheduleFragment();
		host(schedule);
		Async.waitUntil(() -> HKFCApp.Schedules.getScheduleToday() != null);
		View today = schedule.getChildFragmentManager().findFragmentByTag(schedule.getString(R.string.tab_tag_schedule_today)).getView();
		assertEquals(View.VISIBLE, today.findViewById(R.id.lay_empty_schedule).getVisibility());
		assertEquals("NOTHING IS SCHEDULED TODAY", ((TextView) today.findViewById(R.id.txt_title_show)).getText().toString());
	}

	private SearchFragment search(String title) {
		SearchFragment search = new SearchFragment();
		host(search);
		EditText field = search.getView().findViewById(R.id.edt_search);
		field.setText(title);
		// Pressing Enter in the field starts the search.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return search;
	}

	@Test
	public void searchListsMatchingEpisodesAndPlaysOne() {
		SearchFragment search = search("bout 3");
		HListView results = search.getView().findViewById(android.R.id.list);
		Async.waitUntil(() -> results.getCount() > 0);
		// "bout 3" matches both "Bout 3" and "Bout 13", which shows the match ignores case and
		// finds the term inside longer titles.
		assertEquals(2, results.getCount());
		assertEquals("Bout 3", ((EpisodeSearch) results.getItemAtPosition(0)).getTitle("en"));
		assertEquals("Bout 13", ((EpisodeSearch) results.getItemAtPosition(1)).getTitle("en"));
		assertEquals(View.GONE, search.getView().findViewById(R.id.lay_nothing_found).getVisibility());

		results.performItemClick(null, 0, 0);
		Intent played = shadowOf(search.getActivity()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
		// The player intent carries the episode's sorted video list as a serializable extra,
		// starting with part 1.
		SortedEpisodeVideoList videos = (SortedEpisodeVideoList) played.getSerializableExtra(search.getString(R.string.key_videos));
		assertTrue(videos.get(0).getFile_path().endsWith("part_1.mp4"));

		// A new search takes the old rows off the screen at once.
		search.getView().findViewById(R.id.edt_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The first row of the list has no children left right after Enter is pressed.
		assertEquals(0, ((ViewGroup) results.getChildAt(0)).getChildCount());
	}

	@Test
	public void searchFindingNothingShowsMessageAndLatestEpisodes() {
		SearchFragment search = search("knockout of the year");
		HListView results = search.getView().findViewById(android.R.id.list);
		Async.waitUntil(() -> results.getCount() > 0);
		// When nothing matches, the list falls back to 20 latest episodes and the no-results
		// message is shown.
		assertEquals(20, results.getCount());
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.lay_nothing_found).getVisibility());
		assertTrue(((TextView) search.getView().findViewById(R.id.txt_nothing_found)).getText().toString()
				.startsWith("No results found for \"knockout of the year\"."));
	}

	@Test
	public void failedRequestsLeaveTheScreensUsable() {
		// Stopping the server makes every request fail.
		api.stop();
		SearchFragment search = search("bout");
		// The loading spinner hides even after a failure; the list stays empty and the search
		// layout stays visible.
		Async.waitUntil(() -> search.getView().findViewById(R.id.prg_list_loading).getVisibility() == View.GONE);
		assertEquals(0, ((HListView) search.getView().findViewById(android.R.id.list)).getCount());
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.lay_search).getVisibility());
	}
}
