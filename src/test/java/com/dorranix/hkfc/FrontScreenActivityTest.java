/*
 * Starts the front screen in Robolectric and advances the main looper six seconds so the splash
 * can end. It then checks that the main layout shows, the tab bar and the tab titles. The pass
 * flag is set true before start, so the last assertion shows that startup clears it.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrontScreenActivityTest {

	@Test
	public void startShowsMainScreenWithSixTabsAndNoFightPass() {
		// Set before the activity is built, so the final assertFalse can only pass if startup
		// resets the flag.
		HKFCApp.subscribedToFightPass = true;
		FrontScreenActivity activity = Robolectric.buildActivity(FrontScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
		TabWidget tabs = activity.findViewById(android.R.id.tabs);
		// Six tabs must exist, but the loop below compares only the five titles listed, since it
		// runs to titles.length.
		assertEquals(6, tabs.getTabCount());
		String[] titles = {"Home", "Videos", "Subscription", "Watch Live", "Coupons"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_bottom_text)).getText());
		}
		assertFalse(HKFCApp.subscribedToFightPass);
	}
}
