/*
 * Tests the tiles of a second-screen event as EventsDetailsAdapter and EventsBarAdapter render
 * them, using an event parsed from the event.json test resource with its URLs pointed at the test
 * ApiServer. Each row comes from a fresh adapter over a freshly parsed event, so a test sees the
 * server's state, such as vote counts, and no state left in earlier Event objects. Images, votes
 * and shares complete on other threads, so checks wait through Async.waitUntil before asserting.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorranix.hkfc.adapter.EventsBarAdapter;
import com.dorranix.hkfc.adapter.EventsDetailsAdapter;
import com.dorranix.hkfc.datamodel.Event;
import com.dorranix.hkfc.datamodel.EventContentTile;
import com.dorranix.hkfc.view.TriviaPollLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Second-screen event tiles, shown by their adapters in an activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class EventTilesTest extends AppTest {

	private Activity mActivity;
	/**
	 * Parent for inflating rows so their layout parameters resolve; each row is added to it.
	 */
	private FrameLayout mParent;

	@Before
	public void setUpHost() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mParent = new FrameLayout(mActivity);
	}

	private JSONObject eventJson() throws Exception {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("event.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// ${base} becomes the server's root URL, the API URL without "api/", so images and
			// documents are fetched from the same server.
			return new JSONObject(text.replace("${base}", api.getApiUrl().replace("api/", "")));
		}
	}

	private Event event() throws Exception {
		return new Event(eventJson());
	}

	/** The row of the tile at position in a fresh adapter over a freshly parsed event. */
	private View row(int position) throws Exception {
		View row = new EventsDetailsAdapter(mActivity, event()).getView(position, null, mParent);
		mParent.addView(row);
		return row;
	}

	/**
	 * Empty while the option's result text is hidden, so waiting for a non-empty value waits for
	 * the vote answer.
	 */
	private String percentage(View pollRow, int optionId) {
		View option = pollRow.findViewById(R.id.lay_1).findViewById(optionId);
		return option.findViewById(R.id.txt_2).getVisibility() == View.VISIBLE
				? ((TextView) option.findViewById(R.id.txt_2)).getText().toString() : "";
	}

	@Test
	public void pollVotesShowPercentagesThatFollowEveryVoter() throws Exception {
		// Position 6 is the poll tile; its option views carry ids 71 and 72.
		View first = row(6);
		assertEquals("Will it go the distance?", ((TextView) first.findViewById(R.id.txt_1)).getText().toString());
		TriviaPollLayout options = first.findViewById(R.id.lay_1);
		assertEquals("Yes", ((TextView) options.findViewById(71).findViewById(R.id.txt_1)).getText().toString());

		options.findViewById(71).performClick();
		// After the first vote the server holds one vote, for 71, giving 100 and 0.
		Async.waitUntil(() -> !percentage(first, 71).isEmpty());
		assertEquals("100", percentage(first, 71));
		assertEquals("0", percentage(first, 72));

		// A second row, from a newly parsed event, votes for 72; the server counts both votes, so
		// each option shows 50.
		View second = row(6);
		second.findViewById(R.id.lay_1).findViewById(72).performClick();
		Async.waitUntil(() -> !percentage(second, 72).isEmpty());
		assertEquals("50", percentage(second, 71));
		assertEquals("50", percentage(second, 72));

		// The voted tile, results and all, can be put in a bundle or an intent.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(options.getTag());
		EventContentTile copy = (EventContentTile) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(100, (int) copy.getVote().getVoting_results().getPercentages().get("Yes"));
		assertEquals(0, copy.getPoll_voting_results().getInt("total_votes"));

		// A row given another tile before the answer comes keeps the vote on the tile voted on.
		TriviaPollLayout reused = row(6).findViewById(R.id.lay_1);
		EventContentTile voted = (EventContentTile) reused.getTag();
		reused.findViewById(71).performClick();
		EventContentTile trivia = (EventContentTile) row(7).findViewById(R.id.lay_1).getTag();
		// The row is handed the trivia tile before the vote answer comes back, as a recycled row
		// would be.
		reused.setTag(trivia);
		Async.waitUntil(() -> voted.getVote() != null || trivia.getVote() != null);
		// The answer must land on the tile that was clicked, never on the one the row shows now.
		assertNull(trivia.getVote());
	}

	@Test
	public void pollRowReusedForAPollWithMoreOptionsShowsThemAll() throws Exception {
		View row = row(6);
		JSONObject fewer = eventJson();
		// Drops the second voting option of content tile 1 in a copy of the JSON.
		fewer.getJSONArray("content_tiles").getJSONObject(1).getJSONObject("poll_voting_options").getJSONArray("voting_options").remove(1);
		new EventsDetailsAdapter(mActivity, new Event(fewer)).getView(6, row, mParent);
		// A row built for the poll with one option hides the second option view.
		assertEquals(View.GONE, row.findViewById(R.id.lay_1).findViewById(72).getVisibility());

		new EventsDetailsAdapter(mActivity, event()).getView(6, row, mParent);
		// The same row, reused for the full poll, shows that view again.
		assertEquals(View.VISIBLE, row.findViewById(R.id.lay_1).findViewById(72).getVisibility());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// The drawable's resource id, as Robolectric recorded it.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tilesShowTitlesTextsIconsAndImagesHighestOrderFirst() throws Exception {
		View fact = row(0);
		assertEquals("Fact", text(fact, R.id.txt_title));
		assertEquals(R.drawable.ic_event_tile_fact_white, icon(fact, R.id.img_title));
		assertEquals("Reach", text(fact, R.id.txt_1));
		assertEquals("His reach is 2 m.", text(fact, R.id.txt_2));
		assertEquals(View.GONE, fact.findViewById(R.id.img_preview).getVisibility());

		View bio = row(2);
		assertEquals("LI WEI", text(bio, R.id.txt_1));
		assertEquals("Lightweight", text(bio, R.id.txt_2));
		assertEquals("Born in Kowloon.", text(bio, R.id.txt_3));
		// The image loads from the server on another thread, so the test waits for a drawable.
		Async.waitUntil(() -> ((ImageView) bio.findViewById(R.id.img_1)).getDrawable() != null);

		View gallery = row(3);
		assertEquals("Photo gallery", text(gallery, R.id.txt_title));
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.img_preview).getVisibility());
		Async.waitUntil(() -> ((ImageView) gallery.findViewById(R.id.img_1)).getDrawable() != null);

		assertEquals("Trivia", text(row(7), R.id.txt_title));
		assertEquals("Which round?", text(row(7), R.id.txt_1));

		View bar = new EventsBarAdapter(mActivity, event()).getView(0, null, mParent);
		assertEquals("Fact", text(bar, R.id.txt_1));
		// The expected time is built with the same formats, so it stays independent of the
		// machine's time zone.
		assertEquals(HKFCApp.TIME_FORMAT_EN.format(HKFCApp.JSON_DATE_FORMAT.parse("2014-03-02T20:15:00")), text(bar, R.id.txt_2));
		assertEquals(R.drawable.ic_event_tile_fact_white, icon(bar, R.id.img_1));
	}

	@Test
	public void documentIconFollowsTheFileEnding() throws Exception {
		// The English document ends in .XLSX and gets the spreadsheet icon.
		assertEquals(R.drawable.ic_event_tile_document_xls, icon(row(4), R.id.img_1));
		// With the locale preference set to fr, the next row is built from the French fields: the
		// title becomes CARTE and the icon turns to PDF.
		PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("pref_key_locale", "fr").commit();
		View document = row(4);
		assertEquals(R.drawable.ic_event_tile_document_pdf, icon(document, R.id.img_1));
		assertEquals("CARTE", text(document, R.id.txt_1));
	}

	private Intent share(int position) throws Exception {
		row(position).findViewById(R.id.img_share).performClick();
		// The share intent is started after an answer from another thread, so the test waits for
		// it.
		Async.waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent share = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share;
	}

	@Test
	public void shareTextTiles() throws Exception {
		// Every shared text ends with the app's sharing line after a blank line.
		String sharing = "\n\n" + mActivity.getString(R.string.sharing);
		assertEquals("CPAC | Reach\n\nHis reach is 2 m." + sharing, share(0).getStringExtra(Intent.EXTRA_TEXT));
		String base = api.getApiUrl().replace("api/", "");
		// A gallery share lists each image URL on its own line.
		assertEquals("CPAC | Photo gallery\nWeigh-ins\n\n" + base + "images/p1.png\n" + base + "images/p2.png\n" + sharing.substring(1),
				share(3).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("CPAC | Fight card\n\n" + base + "docs/card.XLSX\n\nPDF" + sharing, share(4).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("CPAC | Will it go the distance?\n- Yes\n- No\n" + sharing.substring(1), share(6).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("CPAC | Which round?\n- Round 1\n- Round 2\n- Round 3\n" + sharing.substring(1), share(7).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareImageTilesAttachTheImageOnlyWhenItLoaded() throws Exception {
		// The pictures folder must exist for the loaded image to be saved and attached.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		Intent trend = share(1);
		assertEquals("image/*", trend.getType());
		// The image loaded from the server is attached as the stream.
		assertTrue(trend.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("trend.jpg"));
		assertEquals("CPAC | Trend\nTrending now\n\n" + mActivity.getString(R.string.sharing), trend.getStringExtra(Intent.EXTRA_TEXT));

		// The map server is reached through a local proxy that notes each request and has no image:
		// the share goes on without it.
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 gives a free local port.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		proxy.start();
		// The JVM's standard HTTP proxy properties, which route the map image request through the
		// local proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			Intent map = share(5);
			assertEquals("text/plain", map.getType());
			// The 404 leaves no image, so the share falls back to plain text with no stream.
			assertNull(map.getParcelableExtra(Intent.EXTRA_STREAM));
			assertTrue(asked.toString(), asked.contains("http://maps.googleapis.com/maps/api/staticmap?center=22.3,114.2&zoom=14"
					+ "&size=1024x768&markers=color:red%7C22.3,114.2"));
		} finally {
			// Cleared in finally so later tests reach servers directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
	}
}
