/*
 * Robolectric tests of the Videos tab, which is tab 1 of the tab host, using the data in the
 * inherited api. openVideosTab starts the app, switches to that tab, waits until the videos
 * fragment has a view whose horizontal program list has items, and returns that list. It also sets
 * mActivity, which videosTab and every later step read, so it runs first. titles turns the list
 * into one string, so a single equality checks both contents and order.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorranix.hkfc.datamodel.Episode;
import com.dorranix.hkfc.datamodel.Program;
import com.dorranix.hkfc.fragments.VideosEpisodesFragment;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends AppTest {

	private FrontScreenActivity mActivity;

	private HListView openVideosTab() {
		mActivity = startApp();
		((FragmentTabHost) mActivity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The fragment exists before its view is made, so both must be checked.
		Async.waitUntil(() -> videosTab() != null && videosTab().getView() != null);
		HListView programs = videosTab().getView().findViewById(android.R.id.list);
		// Programs arrive asynchronously, and a count above zero means the first load has reached
		// the list.
		Async.waitUntil(() -> programs.getCount() > 0);
		return programs;
	}

	private Fragment videosTab() {
		return mActivity.getSupportFragmentManager().findFragmentByTag(mActivity.getString(R.string.tab_tag_videos));
	}

	private String titles(HListView programs) {
		StringBuilder titles = new StringBuilder();
		// Three programs give "Fight Night;Technique Lab;Road to the Cage;" with a trailing
		// separator, and an empty list gives an empty string.
		for (int i = 0; i < programs.getCount(); i++)
			titles.append(((Program) programs.getItemAtPosition(i)).getShow_title_en()).append(';');
		return titles.toString();
	}

	@Test
	public void phoneListsProgramsByIPhoneBox() throws Exception {
		// The default phone layout shows this order, while the sw600dp test expects the same three
		// programs in another order.
		assertEquals("Fight Night;Technique Lab;Road to the Cage;", titles(openVideosTab()));

		// Opened again, the tab shows the cached programs, then the refreshed ones.
		api.getData().getJSONArray("programs").getJSONObject(0).put("show_title_en", "Fight Night Gala");
		FragmentTabHost tabs = mActivity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(1);
		HListView programs = videosTab().getView().findViewById(android.R.id.list);
		// The cached list starts with "Fight Night;", so this wait passes only once the refreshed
		// programs are shown.
		Async.waitUntil(() -> titles(programs).startsWith("Fight Night Gala;"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletListsProgramsByIPadBox() {
		assertEquals("Road to the Cage;Fight Night;Technique Lab;", titles(openVideosTab()));
	}

	@Test
	public void programScreenPagesEpisodesPlaysSharesAndCloses() {
		HListView programs = openVideosTab();
		programs.performItemClick(null, 0, 0);
		Fragment videos = videosTab();
		// The program screen is a child fragment of the videos tab, added asynchronously.
		Async.waitUntil(() -> videos.getChildFragmentManager().findFragmentById(R.id.content) != null);
		VideosEpisodesFragment screen = (VideosEpisodesFragment) videos.getChildFragmentManager().findFragmentById(R.id.content);
		View view = screen.getView();
		assertEquals("FIGHT NIGHT", ((TextView) view.findViewById(R.id.txt_show_title)).getText().toString());
		assertEquals("Main card fights from Hong Kong.", ((TextView) view.findViewById(R.id.txt_description)).getText().toString());

		// 20 episodes come in pages of 15; scrolled to its end, the list asks past the last page,
		// which hides the loading footer.
		ListView list = screen.getListView();
		// More than 15 means the first page of 15 and the footer row are both in.
		Async.waitUntil(() -> list.getAdapter().getCount() > 15);
		// The footer is the last adapter row, and its view is held so its visibility can be
		// watched after scrolling.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		list.setSelection(list.getAdapter().getCount() - 1);
		Async.waitUntil(() -> footer.getVisibility() == View.INVISIBLE);
		assertEquals(20 + 1, list.getAdapter().getCount());
		// Back from the background, the list still has its one footer.
		app.pause().stop().restart().resume();
		assertEquals(20 + 1, list.getAdapter().getCount());

		int allowed = 0, locked = 0;
		// Keeps the last index of each kind, and a kind that never occurs stays at 0: with locked
		// episodes at 3 and 19, locked ends as 19.
		for (int i = 0; i < 20; i++) {
			if (((Episode) list.getItemAtPosition(i)).getList().equals("allowed"))
				allowed = i;
			else
				locked = i;
		}
		View lockedRow = list.getAdapter().getView(locked, null, list);
		assertEquals(R.drawable.locked_white, shadowOf(((ImageView) lockedRow.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());
		// getNextStartedActivity also removes the player intent, so the share check below sees
		// only the next one.
		screen.onListItemClick(list, null, allowed, 0);
		Intent played = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());

		view.findViewById(R.id.btn_share).performClick();
		Async.waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent share = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("HKFC MMA | Fight Night\n\nMain card fights"));

		screen.onListItemClick(list, null, locked, 0);
		// A locked episode moves the tab host to tab 2 instead of playing.
		assertEquals(2, ((FragmentTabHost) mActivity.findViewById(android.R.id.tabhost)).getCurrentTab());

		((FragmentTabHost) mActivity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The tab is set back to 1 first, since the locked episode left it on tab 2.
		screen.getView().findViewById(R.id.btn_back).performClick();
		Async.waitUntil(() -> !screen.isAdded());
		// Back pops the program screen, leaving no child back stack entry and the tab still on 1.
		assertEquals(0, videosTab().getChildFragmentManager().getBackStackEntryCount());
		assertEquals(1, ((FragmentTabHost) mActivity.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
