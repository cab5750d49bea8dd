/*
 * Robolectric tests of the Twitter and language settings, the live blog rows' retweet and
 * favourite toggles, and the tweet dialog, each against a fresh TwitterServer. Before each test,
 * startTwitter builds a bare FragmentActivity host and gives it to the static
 * HKFCApp.twitterManager as its context, and settings adds a settings fragment into this host.
 * After each test the server stops and the default locale returns to US, so one test's language
 * does not leak into the next.
 */
package com.dorranix.hkfc.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorranix.hkfc.AppTest;
import com.dorranix.hkfc.Async;
import com.dorranix.hkfc.FrontScreenActivity;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.TwitterLoginActivity;
import com.dorranix.hkfc.adapter.ScribbleAdapter;
import com.dorranix.hkfc.datamodel.scribblelive.ScribbleLive;
import com.dorranix.hkfc.fragments.SettingsFragmentSettings;
import com.dorranix.hkfc.utils.CPACLanguageUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest extends AppTest {
	private TwitterServer twitter;
	private ActivityController<FragmentActivity> host;

	@Before
	public void startTwitter() throws Exception {
		twitter = TwitterServer.start(0);
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The manager is static and outlives tests, so it must be pointed at each new host.
		HKFCApp.twitterManager.setContext(host.get());
	}

	@After
	public void stopTwitter() {
		twitter.stop();
		Locale.setDefault(Locale.US);
	}

	private SettingsFragmentSettings settings() {
		SettingsFragmentSettings settings = new SettingsFragmentSettings();
		// commitNow builds the fragment's view before returning, whereas a plain commit would
		// leave getView null here.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
		return settings;
	}

	@Test
	public void settingsLanguageToggleSavesAndAppliesFrench() {
		settings().getView().findViewById(R.id.tbtn_language).performClick();
		assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(host.get()).getString("pref_key_locale", ""));
		assertEquals("fr", CPACLanguageUtils.getLanguage(host.get()));

		// The app starts after the preference is set, so its first screens come up in French.
		FrontScreenActivity app = startApp();
		TextView title = app.findViewById(R.id.lay_cpac1).findViewById(R.id.txt_title_show);
		// The title is filled in asynchronously, so the test waits for any text.
		Async.waitUntil(() -> title.length() > 0);
		assertEquals("FIGHT NIGHT LIVE (FR)", title.getText().toString());
		TabWidget tabs = app.findViewById(android.R.id.tabs);
		String[] titles = {"Accueil", "Vidéos", "Abonnement", "En direct", "Réductions"};
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_bottom_text)).getText().toString());
	}

	@Test
	public void settingsTwitterToggleSignsInWithOAuthAndOut() throws Exception {
		ToggleButton toggle = settings().getView().findViewById(R.id.tbtn_twitter);
		toggle.performClick();
		// Robolectric records started activities without running them, so the login activity is
		// built here from the recorded intent.
		Intent login = shadowOf(host.get()).getNextStartedActivity();
		TwitterLoginActivity activity = Robolectric.buildActivity(TwitterLoginActivity.class, login).setup().get();
		// The login screen's content holds the WebView as its first child.
		WebView web = (WebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		Async.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

		// The authorization page sends the user back to the app's callback.
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header gives the callback URL that the page
		// would send the WebView to.
		authorize.setInstanceFollowRedirects(false);
		String callback = authorize.getHeaderField("Location");
		// True means the client took the callback itself instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		Async.waitUntil(activity::isFinishing);

		assertTrue(HKFCApp.twitterManager.isLoggedIn());
		assertEquals(TwitterServer.SCREEN_NAME, HKFCApp.twitterManager.getScreenName());
		// The label is read after a pause and resume of the host.
		host.pause().resume();
		assertEquals("Connected as @" + TwitterServer.SCREEN_NAME, toggle.getText().toString());

		toggle.performClick();
		assertFalse(HKFCApp.twitterManager.isLoggedIn());
	}

	private View post(ScribbleAdapter adapter, int position) {
		// A null convertView makes a new row on each call, apart from the rows the list shows, so
		// toggling it leaves those untouched.
		return adapter.getView(position, null, new FrameLayout(host.get()));
	}

	private static boolean checked(View row, int toggle) {
		// A row not laid out yet counts as unchecked, so waits can poll before the list has
		// children.
		return row != null && ((ToggleButton) row.findViewById(toggle)).isChecked();
	}

	@Test
	public void liveBlogRowsMirrorAndChangeRetweetsAndFavourites() throws Exception {
		// The stored tokens mark the user as signed in without the OAuth flow, and commit writes
		// them before the adapter is made.
		PreferenceManager.getDefaultSharedPreferences(host.get()).edit().putBoolean("pref_twitter_login", true)
				.putString("pref_twitter_token", "42-access").putString("pref_twitter_secret", "access-secret").commit();
		JSONArray posts = new JSONArray();
		// Post i links to tweet 500i, so rows 0 to 2 stand for tweets 5001 to 5003.
		for (int i = 1; i <= 3; i++)
			posts.put(new JSONObject().put("Id", i).put("Content", "<b>Round " + i + "</b> is over").put("Created", "20:0" + i)
					.put("Source", "<a href='https://twitter.com/hkfc/status/500" + i + "'>tweet</a>")
					.put("Creator", new JSONObject().put("Id", 3).put("Name", "Ringside").put("Avatar", "http://127.0.0.1:1/ringside.png")));
		// The user's retweets and favourites load only after the rows are on screen.
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTasks queue on this paused executor, so the status loads wait until runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ScribbleAdapter adapter = new ScribbleAdapter(host.get(), new ScribbleLive(new JSONObject().put("Id", 1).put("Posts", posts)));
		ListView list = new ListView(host.get());
		host.get().setContentView(list);
		list.setAdapter(adapter);
		// The list lays out its rows while the loads are still queued, so the first row shows
		// unchecked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(checked(list.getChildAt(0), R.id.tbtn_1));
		// The override is cleared before the queue runs, so tasks started later use the normal
		// executor again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.runAll();
		// This shows the server's starting state: tweet 5001 retweeted and 5002 favourited.
		Async.waitUntil(() -> checked(list.getChildAt(0), R.id.tbtn_1) && checked(list.getChildAt(1), R.id.tbtn_2));
		View first = post(adapter, 0);
		assertEquals("Ringside", ((TextView) first.findViewById(R.id.txt_1)).getText().toString());
		assertEquals("20:01", ((TextView) first.findViewById(R.id.txt_2)).getText().toString());
		// The content's HTML tags are dropped, so "<b>Round 1</b> is over" shows as "Round 1 is
		// over".
		assertEquals("Round 1 is over", ((TextView) first.findViewById(R.id.txt_3)).getText().toString());
		assertFalse(((ToggleButton) first.findViewById(R.id.tbtn_2)).isChecked());

		((ToggleButton) first.findViewById(R.id.tbtn_1)).setChecked(false);
		// Unchecking the first toggle, the retweet one, removes the retweet on the server.
		Async.waitUntil(() -> !twitter.getRetweeted().contains(5001L));
		((ToggleButton) first.findViewById(R.id.tbtn_2)).setChecked(true);
		Async.waitUntil(() -> twitter.getFavorites().contains(5001L));
		((ToggleButton) post(adapter, 2).findViewById(R.id.tbtn_1)).setChecked(true);
		Async.waitUntil(() -> twitter.getRetweeted().contains(5003L));
		// A new view of the third row shows the retweet, so the adapter kept the change.
		Async.waitUntil(() -> ((ToggleButton) post(adapter, 2).findViewById(R.id.tbtn_1)).isChecked());

		// A manager made afresh, as at the app's start, unretweets with the stored tokens.
		new TwitterManager(host.get()).destroyRetweet(5003L);
		// This is checked with no wait, so destroyRetweet finishes before it returns.
		assertFalse(twitter.getRetweeted().contains(5003L));
	}

	@Test
	public void tweetDialogPostShowsTheTypedText() {
		TweetDialog dialog = new TweetDialog(host.get());
		dialog.show();
		((EditText) shadowOf(dialog).getView()).setText("What a fight!");
		// The positive button posts the typed text, and the test then waits for the toast that
		// echoes it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Async.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("What a fight!", ShadowToast.getTextOfLatestToast());
	}
}
