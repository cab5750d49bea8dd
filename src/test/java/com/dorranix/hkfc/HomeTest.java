/*
 * Drives the home screen against the API data that the AppTest base class exposes as api. On
 * phones it checks the three channel panels: titles, lock icons and the offline panel. It then
 * edits the data so channel 3 goes live and checks that a tap plays it. On a tablet configuration
 * it checks that the episode strip loads pages as it scrolls and that tapping an episode either
 * plays it or asks the user to subscribe.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorranix.hkfc.datamodel.Episode;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void phonePanelsShowStreamsLocksAndOfflineImage() throws Exception {
		FrontScreenActivity activity = startApp();
		View panel1 = activity.findViewById(R.id.lay_cpac1);
		// Panel text is filled in asynchronously, so the assertions wait until the title is
		// non-empty.
		Async.waitUntil(() -> ((TextView) panel1.findViewById(R.id.txt_title_show)).length() > 0);

		assertEquals("FIGHT NIGHT LIVE", ((TextView) panel1.findViewById(R.id.txt_title_show)).getText().toString());
		assertEquals("Live from the arena, channel 1.", ((TextView) panel1.findViewById(R.id.txt_description)).getText().toString());
		assertEquals("WEIGH-INS LIVE", ((TextView) activity.findViewById(R.id.lay_cpac2).findViewById(R.id.txt_title_show)).getText().toString());
		// Without the pass, panel 1 shows the locked icon.
		assertEquals(R.drawable.locked_white, shadowOf(((ImageView) panel1.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());

		// Channel 3 has no live stream: its panel shows the offline image and leads to the subscription.
		View panel3 = activity.findViewById(R.id.lay_cpac3);
		Async.waitUntil(() -> panel3.isEnabled() && ((ImageView) panel3.findViewById(R.id.img_video)).getDrawable() != null);
		assertEquals(View.GONE, panel3.findViewById(R.id.lay_home_content).getVisibility());
		panel3.performClick();
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		// Tab 2 is the Subscription tab.
		assertEquals(2, tabs.getCurrentTab());

		// Once channel 3 goes live, a subscriber's tap on its panel plays the stream.
		tabs.setCurrentTab(0);
		// Runs the tab switch now so the home views are recreated, which is why lay_cpac3 is
		// looked up again below.
		activity.getSupportFragmentManager().executePendingTransactions();
		View live3 = activity.findViewById(R.id.lay_cpac3);
		Async.waitUntil(live3::isEnabled);
		// A negative starts_in_hours marks the third stream event as already started; updateData
		// then reloads it into the panels.
		api.getData().getJSONArray("stream_events").getJSONObject(2).put("starts_in_hours", -1);
		HKFCApp.subscribedToFightPass = true;
		activity.updateData();
		Async.waitUntil(() -> live3.findViewById(R.id.lay_home_content).getVisibility() == View.VISIBLE);
		live3.performClick();
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletEpisodeStripPagesAndPlaysOrAsksToSubscribe() {
		FrontScreenActivity activity = startApp();
		HListView strip = activity.findViewById(android.R.id.list);
		// The first page fills the strip with 15 episodes.
		Async.waitUntil(() -> strip.getCount() == 15);

		strip.scrollTo(100000, 0);
		// Scrolling to the far end loads the next page, bringing the count to 29.
		Async.waitUntil(() -> strip.getCount() == 29);

		// Keeps the last index of each kind, one allowed episode and one locked episode.
		int allowed = 0, locked = 0;
		for (int i = 0; i < strip.getCount(); i++) {
			if (((Episode) strip.getItemAtPosition(i)).getList().equals("allowed"))
				allowed = i;
			else
				locked = i;
		}
		strip.performItemClick(null, allowed, 0);
		Intent played = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
		assertEquals(((Episode) strip.getItemAtPosition(allowed)).getEpisode_title("en"), played.getStringExtra(activity.getString(R.string.key_episode_title)));

		strip.performItemClick(null, locked, 0);
		// A locked episode sends the user to the Subscription tab instead of the player.
		assertEquals(2, ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
