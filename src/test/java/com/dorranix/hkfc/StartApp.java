/*
 * Starts both local servers on free ports and points APIClient at the API server. It then builds
 * the front screen, waits for the splash and for channel 1's stream, and prints a plain-text
 * picture of the screen. The printout covers the splash state, the pass flag, the tab titles and
 * each home panel's title, episode and description, or its offline state.
 */
package com.dorranix.hkfc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorranix.hkfc.apiclient.APIClient;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;
import standin.TwitterServer;

/**
 * Starts the app in Robolectric (its host here) against the stand-in API and Twitter servers, lets the splash
 * pass and prints what the main screen shows. Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port.
		ApiServer api = ApiServer.start(0);
		TwitterServer twitter = TwitterServer.start(0);
		// Set before the activity is built, so its requests go to the local API server.
		System.setProperty(APIClient.BASE_URL_PROPERTY, api.getApiUrl());
		FrontScreenActivity activity = Robolectric.buildActivity(FrontScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		// The home panels are filled only after the channel 1 stream arrives.
		Async.waitUntil(() -> HKFCApp.Stream.getCpac1Stream() != null);

		StringBuilder screen = new StringBuilder("\n=== HKFC MMA: main screen ===\n");
		screen.append("splash shown: ").append(activity.findViewById(R.id.splash).getVisibility() == View.VISIBLE).append('\n');
		screen.append("Fight Pass owned: ").append(HKFCApp.subscribedToFightPass).append('\n');
		TabWidget tabs = activity.findViewById(android.R.id.tabs);
		screen.append("tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = tabs.getChildTabViewAt(i).findViewById(R.id.tab_bottom_text);
			// A tab with no bottom text is printed as the icon-only tab.
			screen.append(" [").append(title == null ? "Settings (icon)" : title.getText()).append(']');
		}
		screen.append('\n');
		int[] panels = {R.id.lay_cpac1, R.id.lay_cpac2, R.id.lay_cpac3};
		for (int i = 0; i < panels.length; i++) {
			View panel = activity.findViewById(panels[i]);
			screen.append("home panel ").append(i + 1).append(": ");
			// A panel whose content is hidden has no stream and shows only the offline image.
			if (panel.findViewById(R.id.lay_home_content).getVisibility() == View.VISIBLE) {
				screen.append(((TextView) panel.findViewById(R.id.txt_title_show)).getText()).append(" / ")
						.append(((TextView) panel.findViewById(R.id.txt_title_ep)).getText()).append(" / ")
						.append(((TextView) panel.findViewById(R.id.txt_description)).getText());
			} else {
				screen.append("no stream (offline image)");
			}
			screen.append('\n');
		}
		System.out.println(screen);
		// Stops both servers once the screen has been printed.
		api.stop();
		twitter.stop();
	}
}
