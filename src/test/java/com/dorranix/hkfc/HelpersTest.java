/*
 * Exercises helpers one at a time: the coupons tab's image requests, the countdown text, the ratio
 * layouts, JSON parsing in the data models, media URL building and file writing. Tests that touch
 * static fields of HKFCApp set them first, and the image listener is restored in a finally block
 * because the field is shared by every test in the run.
 */
package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorranix.hkfc.datamodel.LiveContent;
import com.dorranix.hkfc.datamodel.PollOption;
import com.dorranix.hkfc.datamodel.ScribbleEntry;
import com.dorranix.hkfc.datamodel.VODContent;
import com.dorranix.hkfc.datamodel.VotingResults;
import com.dorranix.hkfc.fragments.CountDownTimerTxt;
import com.dorranix.hkfc.utils.CPACMediaUtils;
import com.dorranix.hkfc.utils.CPACUtils;
import com.dorranix.hkfc.widget.FitHomeLinearLayout;
import com.dorranix.hkfc.widget.FitVideoLinearLayout;
import com.dorranix.hkfc.widget.HVideoLinearLayout;
import com.dorranix.hkfc.widget.SearchColumnLinearLayout;
import com.dorranix.hkfc.widget.WVideoLinearLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTest {

	@Test
	public void couponsTabRequestsThreeImagesAtScreenWidth() {
		// Maps each image view to the URI requested for it, so each of the three views can be
		// checked against its own URL.
		Map<View, String> requested = new HashMap<View, String>();
		// Both failure and completion record the request, so the test passes whether or not the
		// image bytes actually load.
		HKFCApp.IMAGE_LOADING_LISTENER = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				requested.put(view, imageUri);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				requested.put(view, imageUri);
			}
		};
		try {
			FrontScreenActivity activity = startApp();
			((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(4);
			// The coupons fragment builds its views after the tab switch, so the test waits for
			// the last image view to appear.
			Async.waitUntil(() -> activity.findViewById(R.id.imageView3) != null);
			int[] images = {R.id.imageView1, R.id.imageView2, R.id.imageView3};
			for (int i = 0; i < images.length; i++) {
				View image = activity.findViewById(images[i]);
				assertEquals(HKFCApp.Screen.WIDTH, ((LinearLayout.LayoutParams) image.getLayoutParams()).width);
				Async.waitUntil(() -> requested.containsKey(image));
				// The URLs are numbered from 1: view i gets "0" + (i + 1), so imageView1 expects
				// 01.jpg.
				assertEquals("https://coupons.example/0" + (i + 1) + ".jpg", requested.get(image));
			}
		} finally {
			// Puts back a plain listener so later tests do not record into this test's map.
			HKFCApp.IMAGE_LOADING_LISTENER = new SimpleImageLoadingListener();
		}
	}

	@Test
	public void countDownShowsTimeLeftAndResumesItsFragmentAtTheEnd() {
		// A one-element array lets the anonymous fragment increment a counter that the test can
		// read.
		int[] resumed = {0};
		Fragment fragment = new Fragment() {
			@Override
			public void onResume() {
				resumed[0]++;
			}
		};
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		// 90 000 ms in total with a 1 000 ms tick, writing the remaining time into the TextView
		// and resuming the fragment when it finishes.
		new CountDownTimerTxt(90000, 1000, fragment, text).start();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// After one second about 89 s remain, which is 00:01:29 as hh:mm:ss. The pattern accepts
		// 20 to 29 seconds so tick timing cannot break the test.
		assertTrue(text.getText().toString().matches("00:01:2\\d"));
		assertEquals(0, resumed[0]);
		// Another 90 s carries the timer past its end, and onResume must then have run exactly
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(90, TimeUnit.SECONDS);
		assertEquals(1, resumed[0]);
	}

	/**
	 * Measures with AT_MOST bounds so each layout picks its own size within them, and returns
	 * {width, height}.
	 */
	private static int[] measure(View view, int width, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
	}

	@Test
	public void ratioLayoutsKeepTheirRatios() {
		Context c = RuntimeEnvironment.getApplication();
		// FitHome keeps 2:1. A 1000x400 bound is limited by the height, giving 800x400, while
		// 600x400 is limited by the width, giving 600x300.
		int[] home = measure(new FitHomeLinearLayout(c), 1000, 400);
		assertEquals(800, home[0]);
		assertEquals(400, home[1]);
		home = measure(new FitHomeLinearLayout(c), 600, 400);
		assertEquals(600, home[0]);
		assertEquals(300, home[1]);
		// FitVideo keeps 4:3 within both bounds. 1000x300 gives 400x300, and 400x1000 gives the
		// same 400x300.
		int[] video = measure(new FitVideoLinearLayout(c), 1000, 300);
		assertEquals(400, video[0]);
		assertEquals(300, video[1]);
		video = measure(new FitVideoLinearLayout(c), 400, 1000);
		assertEquals(400, video[0]);
		assertEquals(300, video[1]);
		// HVideo takes its width from the height, 300 giving 400, even though the width bound is
		// only 100.
		assertEquals(400, measure(new HVideoLinearLayout(c), 100, 300)[0]);
		// WVideo takes its height from the width instead: a width of 400 gives a height of 300.
		assertEquals(300, measure(new WVideoLinearLayout(c), 400, 1000)[1]);
		// SearchColumn gets a width of 250 from a height of 300.
		assertEquals(250, measure(new SearchColumnLinearLayout(c), 1000, 300)[0]);
	}

	@Test
	public void dataModelsParseTheirJson() throws Exception {
		JSONObject live = new JSONObject().put("id", 3).put("show_title_en", "Fight Night").put("show_title_fr", "Soirée")
				.put("air_time", "2014-03-02T20:00:00").put("created_at", "2014-03-01T10:00:00").put("updated_at", "2014-03-01T11:00:00");
		LiveContent content = new LiveContent(live);
		// The language code picks the localized field, so "FR" returns show_title_fr.
		assertEquals("Soirée", content.getShow_title("FR"));
		assertEquals(HKFCApp.JSON_DATE_FORMAT.parse("2014-03-02T20:00:00"), content.getDateAirTime());

		VODContent vod = new VODContent(new JSONObject().put("cpac_program_id", "x").put("episode_title_en", "Bout 1")
				.put("end_date_time", "2014-03-02T22:00:00").put("start_date_time", "2014-03-02T20:00:00")
				.put("created_at", "2014-03-01T10:00:00").put("updated_at", "2014-03-01T11:00:00"));
		// A cpac_program_id that is not numeric reads as -1 instead of failing.
		assertEquals(-1, vod.getCpac_program_id());
		assertEquals(HKFCApp.JSON_DATE_FORMAT.parse("2014-03-02T20:00:00"), vod.getDateStartDateTime());
		// With only start_date_time present, the start date comes back null, so it is set only
		// when the other fields are present too.
		assertEquals(null, new VODContent(new JSONObject().put("start_date_time", "2014-03-02T20:00:00")).getDateStartDateTime());

		// Only a JSON boolean true counts; the string "TRUE" reads as false.
		assertTrue(new PollOption(new JSONObject().put("is_correct_answer", true)).getIsCorrectAnswer());
		assertFalse(new PollOption(new JSONObject().put("is_correct_answer", "TRUE")).getIsCorrectAnswer());
		assertEquals("Non", new PollOption(new JSONObject().put("name", "No").put("name_fr", "Non")).getText("fr"));

		// Entries that are not numbers are dropped, so [3,"x",2] becomes the list [3, 2].
		VotingResults results = new VotingResults(new JSONObject().put("total_votes", 5).put("vote_result_array", new org.json.JSONArray("[3,\"x\",2]")));
		assertEquals(5, results.getTotal_votes());
		assertEquals("[3, 2]", results.getVote_result_array().toString());
		// A missing vote_result_array gives an empty list rather than null.
		assertTrue(new VotingResults(new JSONObject().put("total_votes", 0)).getVote_result_array().isEmpty());

		ScribbleEntry entry = new ScribbleEntry(new JSONObject().put("Id", "12").put("Content", "Round 1")
				.put("Source", "<a href='https://twitter.com/hkfc/status/5001'>twitter</a>")
				.put("LastModified", "/Date(1300000000000)/")
				.put("Creator", new JSONObject().put("Avatar", "a.png").put("Name", "Ringside")));
		// The string Id "12" is parsed to the int 12.
		assertEquals(12, entry.getId());
		// The Twitter id is taken from the status link inside the Source anchor, here 5001.
		assertEquals("5001", entry.getTwitterId());
		assertEquals("Ringside", entry.getUserNameText());
		// Only the shape h:mm AM/PM is checked, since the hour depends on the default time zone.
		assertTrue(entry.getTimeText().matches("\\d{1,2}:\\d\\d [AP]M"));
		ScribbleEntry fromWeb = new ScribbleEntry(new JSONObject().put("Id", "13").put("Content", "Round 2")
				.put("Source", "web").put("LastModified", "/Date(1300000000000)/")
				.put("Creator", new JSONObject().put("Avatar", "a.png").put("Name", "Ringside")));
		// A Source that holds no status link yields a null Twitter id, while the creator name is
		// still read.
		assertEquals(null, fromWeb.getTwitterId());
		assertEquals("Ringside", fromWeb.getUserNameText());
	}

	@Test
	public void mediaUrlsFollowLanguageAndDensity() {
		Context c = RuntimeEnvironment.getApplication();
		// Density 1 selects the "normal" keys and the smaller image sizes; density 2, set further
		// down, selects "retina" and doubled sizes.
		HKFCApp.Screen.DENSITY = 1f;
		assertEquals("cpac3_english_normal", CPACMediaUtils.getOfflineImageKey(c, 3));
		assertEquals(CPACMediaUtils.CPAC_MEDIA_URL + "_app_images/promo_offline_540x500.jpg", CPACMediaUtils.getCPACOfflineImageURL(c));
		assertEquals(CPACMediaUtils.CPAC_DISPLAY_IMAGE_URL + "51_EN_640x480.jpg", CPACMediaUtils.getMediaURLHome(c, "49"));
		// A requested size picks a fixed image size: 700x500 gives 640x480, 100x100 gives 400x300,
		// and no size gives 200x150 at density 1.
		assertEquals(CPACMediaUtils.CPAC_PROGRAM_IMAGE_URL + "12_EN_640x480.jpg", CPACMediaUtils.getMediaURLProgram(c, "12", 700, 500));
		assertEquals(CPACMediaUtils.CPAC_PROGRAM_IMAGE_URL + "12_EN_400x300.jpg", CPACMediaUtils.getMediaURLProgram(c, "12", 100, 100));
		assertEquals(CPACMediaUtils.CPAC_PROGRAM_IMAGE_URL + "12_EN_200x150.jpg", CPACMediaUtils.getMediaURLProgram(c, "12"));
		// The size is inserted before the extension, so a/b.png becomes a/b-320x240.png, or
		// -640x480 at density 2.
		assertEquals(CPACMediaUtils.CPAC_MEDIA_URL + "a/b-320x240.png", CPACMediaUtils.getEpisodeThumbnailURL(c, "a/b.png"));
		assertEquals(CPACMediaUtils.CPAC_MEDIA_IMAGES_URL + "HOC3_EN_320x240.jpg", CPACMediaUtils.getParliamentThumbnailURL(c, false, 7));
		// The video id "abc" is taken from the short link and placed in the thumbnail URL.
		assertEquals("http://img.youtube.com/vi/abc/0.jpg", CPACMediaUtils.getYouTubeVideoThumbnail(c, "http://youtu.be/abc"));
		assertEquals(CPACMediaUtils.CPAC1_URL_EN, CPACMediaUtils.getCPACVideoURL(c, 7, false));
		assertEquals(CPACMediaUtils.kCPAC3LiveStreamEnglish, CPACMediaUtils.getLiveStreamId(c, 3, false));
		// The floor flag selects the floor stream instead of the language stream.
		assertEquals(CPACMediaUtils.kCPAC2LiveStreamFloor, CPACMediaUtils.getLiveStreamId(c, 2, true));
		assertEquals(CPACMediaUtils.CPAC1_URL_FL, CPACMediaUtils.getCPACVideoURL(c, 1, true));

		// The locale preference switches every later call to French. commit writes it
		// synchronously, before the assertions read it.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("pref_key_locale", "fr").commit();
		HKFCApp.Screen.DENSITY = 2f;
		assertEquals("cpac2_french_retina", CPACMediaUtils.getOfflineImageKey(c, 2));
		assertEquals(CPACMediaUtils.CPAC1_URL_FR, CPACMediaUtils.getCPACVideoURL(c, 1, false));
		assertEquals(CPACMediaUtils.kCPAC1LiveStreamFrench, CPACMediaUtils.getLiveStreamId(c, 1, false));
		assertEquals(CPACMediaUtils.CPAC_PROGRAM_IMAGE_URL + "12_FR_400x300.jpg", CPACMediaUtils.getMediaURLProgram(c, "12"));
		assertEquals(CPACMediaUtils.CPAC_MEDIA_URL + "a/b-640x480.png", CPACMediaUtils.getEpisodeThumbnailURL(c, "a/b.png"));
	}

	@Test
	public void writeStringToFileStoresTheText() throws Exception {
		// A built Activity provides the Context and the files directory that writeStringToFile
		// writes into.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CPACUtils.writeStringToFile(activity, "fight card", "card.txt");
		// Reads the file back from getFilesDir as UTF-8 to confirm its exact content.
		assertEquals("fight card", new String(Files.readAllBytes(new File(activity.getFilesDir(), "card.txt").toPath()), StandardCharsets.UTF_8));
	}
}
