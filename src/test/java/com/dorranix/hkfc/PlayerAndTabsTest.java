/*
 * Covers the video player and tab navigation. It checks the episode segments and the live stream
 * fallback, what the Watch Live tab does with or without the pass and stream, and the subscribe
 * button. It also covers the about links, the document viewer and the order in which the back
 * button unwinds. Each activity is started from the intent that the caller recorded through its
 * Robolectric shadow.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorranix.hkfc.datamodel.Episode;
import com.dorranix.hkfc.utils.CPACMediaUtils;
import com.dorranix.hkfc.utils.purchase.IabHelper;

import it.sephiroth.android.library.widget.HListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndTabsTest extends AppTest {

	/**
	 * Returns the URI currently set on the player's VideoView.
	 */
	private static String playing(Activity player) {
		return shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
	}

	private static FragmentTabHost tabs(Activity activity) {
		return activity.findViewById(android.R.id.tabhost);
	}

	@Test
	public void playerPlaysEpisodeSegmentsInOrderAndLiveStreamInTheAppLanguage() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Uses the first episode in the API data, whose segments are episode_1_part_1 and part_2.
		Episode episode = new Episode(api.getData().getJSONArray("episodes").getJSONObject(0));
		CPACMediaUtils.startVideoPlayer(caller, episode);
		// Builds the player from the intent that startVideoPlayer recorded on the caller.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		assertEquals("Fight Night", ((TextView) player.findViewById(R.id.txt_program_title)).getText().toString());
		assertEquals("Bout 1", ((TextView) player.findViewById(R.id.txt_episode_title)).getText().toString());
		assertEquals("Episode 1 of Fight Night.", ((TextView) player.findViewById(R.id.txt_description)).getText().toString());
		assertTrue(playing(player).endsWith("episode_1_part_1.mp4"));
		// Firing the completion listener advances the player to the next segment.
		shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
		assertTrue(playing(player).endsWith("episode_1_part_2.mp4"));

		FrontScreenActivity app = startApp();
		CPACMediaUtils.startVideoPlayerStream(app, HKFCApp.Stream.getCpac1Stream(), false);
		VideoPlayerActivity live = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// The stream starts in the app language, English here. When it completes, the player falls
		// back to the floor feed.
		assertTrue(playing(live).endsWith("live/1/en.m3u8"));
		shadowOf((VideoView) live.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
		assertTrue(playing(live).endsWith("live/1/floor.m3u8"));
	}

	@Test
	public void watchLiveWithThePassPlaysAndReturnsHomeAndLocksOpen() {
		// Marks the product as owned before startup, so the flag is already true when the activity
		// is built.
		IabHelper.setOwnedForTest("hkfc_fight_pass", true);
		FrontScreenActivity activity = startApp();
		assertTrue(HKFCApp.subscribedToFightPass);
		View panel1 = activity.findViewById(R.id.lay_cpac1);
		Async.waitUntil(() -> panel1.findViewById(R.id.lay_home_content).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.unlocked_white, shadowOf(((ImageView) panel1.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());

		// Switching to tab 3 launches the live player right away.
		tabs(activity).setCurrentTab(3);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), live.getComponent().getClassName());
		// A cancelled result from the player brings the tab host back to Home (0).
		shadowOf(activity).receiveResult(live, Activity.RESULT_CANCELED, null);
		assertEquals(0, tabs(activity).getCurrentTab());
	}

	@Test
	public void watchLiveWithoutThePassOrWithoutStreamGoesElsewhere() {
		FrontScreenActivity activity = startApp();
		tabs(activity).setCurrentTab(3);
		// Without the pass, Watch Live redirects to the Subscription tab (2).
		assertEquals(2, tabs(activity).getCurrentTab());

		// With no channel 1 stream, Watch Live returns to Home and starts no activity.
		HKFCApp.Stream.setCpacStream(null, 1);
		tabs(activity).setCurrentTab(3);
		assertEquals(0, tabs(activity).getCurrentTab());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Opens the Subscription tab and waits until its fragment has built the subscribe button.
	 */
	private View openSubscription(FrontScreenActivity activity) {
		tabs(activity).setCurrentTab(2);
		Async.waitUntil(() -> activity.findViewById(R.id.subscribe) != null);
		return activity.findViewById(R.id.subscribe);
	}

	@Test
	public void subscribeRunsTheFailingPurchaseFlowOrSaysAlreadySubscribed() {
		FrontScreenActivity activity = startApp();
		openSubscription(activity).performClick();
		// The purchase flow fails in the test environment and shows an error dialog, and the flag
		// stays false.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Error purchasing:"));
		assertFalse(HKFCApp.subscribedToFightPass);

		// Clears the recorded dialogs so the assertNull below sees only dialogs shown after this
		// point.
		ShadowAlertDialog.reset();
		HKFCApp.subscribedToFightPass = true;
		openSubscription(activity).performClick();
		assertEquals("You are already subscribed", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutButtonsOpenTheirPages() {
		FrontScreenActivity activity = startApp();
		// Tab 5 holds the about buttons.
		tabs(activity).setCurrentTab(5);
		Async.waitUntil(() -> activity.findViewById(R.id.btn_website) != null);
		int[] buttons = {R.id.btn_facebook, R.id.btn_twitter, R.id.btn_website};
		// Each button index matches a title and a URL string resource. The third button,
		// btn_website, expects the "YouTube" title and url_youtube.
		String[] titles = {"Facebook", "Twitter", "YouTube"};
		int[] urls = {R.string.url_facebook, R.string.url_twitter, R.string.url_youtube};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
					shadowOf(activity).getNextStartedActivity()).setup().get();
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
			assertEquals(activity.getString(urls[i]), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
	}

	@Test
	public void documentOpensInTheOnlineViewerAndBackCloses() {
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1/card.pdf?id=7&lang=en");
		DocumentActivity document = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
		// The WebView is the first child of document_layout, not a view looked up by id.
		WebView web = (WebView) ((LinearLayout) document.findViewById(R.id.document_layout)).getChildAt(0);
		// The whole document URL is percent-encoded into the viewer's url parameter: ':' becomes
		// %3A, '/' becomes %2F, '?' becomes %3F, '=' becomes %3D and '&' becomes %26.
		assertEquals("https://docs.google.com/viewer?url=http%3A%2F%2F127.0.0.1%2Fcard.pdf%3Fid%3D7%26lang%3Den", shadowOf(web).getLastLoadedUrl());
		document.findViewById(R.id.image_back_btn).performClick();
		assertTrue(document.isFinishing());
	}

	@Test
	public void backClosesProgramScreenThenReturnsHomeThenLeaves() {
		FrontScreenActivity activity = startApp();
		tabs(activity).setCurrentTab(1);
		Fragment[] videos = new Fragment[1];
		// The fragment is caught inside the lambda through an array, and the wait ends only once
		// its list has rows.
		Async.waitUntil(() -> (videos[0] = activity.getSupportFragmentManager().findFragmentByTag("videos")) != null
				&& videos[0].getView() != null && ((HListView) videos[0].getView().findViewById(android.R.id.list)).getCount() > 0);
		((HListView) videos[0].getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// Tapping a program pushes one entry onto the videos fragment's child back stack.
		Async.waitUntil(() -> videos[0].getChildFragmentManager().getBackStackEntryCount() == 1);

		// The first back press pops the child back stack and stays on the Videos tab.
		activity.onBackPressed();
		Async.waitUntil(() -> videos[0].getChildFragmentManager().getBackStackEntryCount() == 0);
		assertEquals(1, tabs(activity).getCurrentTab());

		// The second back press returns to Home without finishing, and only the third one finishes
		// the activity.
		activity.onBackPressed();
		assertEquals(0, tabs(activity).getCurrentTab());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
