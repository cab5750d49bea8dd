/*
 * Keeps the app's shared state in static fields, so any activity, adapter or test can reach it
 * without a reference to the Application. onCreate fills the screen sizes, fonts, image-loader
 * defaults and the TwitterManager once per process, and everything it sets is null or zero until
 * then. The nested Stream, Schedules and Videos holders are plain caches: each stays null until a
 * caller stores a loaded value through its setter, and readers must handle that null. API dates
 * are parsed with JSON_DATE_FORMAT and printed with one of the time formats.
 */
package com.dorranix.hkfc;

import android.app.Application;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.dorranix.hkfc.datamodel.Program;
import com.dorranix.hkfc.datamodel.Schedule;
import com.dorranix.hkfc.datamodel.StreamEvent;
import com.dorranix.hkfc.twitter.TwitterManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The application: app-wide state (subscription, streams, caches), formats, fonts and screen
 * sizes, set up once in onCreate.
 */
public class HKFCApp extends Application {

	/**
	 * OAuth consumer credentials that TwitterLoginActivity hands to setOAuthConsumer before it
	 * asks for a request token.
	 */
	public static final String TWITTER_CONSUMER_KEY = "hkfc-android";
	public static final String TWITTER_CONSUMER_SECRET = "hkfc-android-secret";

	/** The date format of every date the API sends. */
	public static final SimpleDateFormat JSON_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Display formats: the EN one gives a 12-hour clock with AM/PM, the FR one a 24-hour clock
	 * with a literal h between hours and minutes.
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat TIME_FORMAT_EN = new SimpleDateFormat("h:mm a");
	public static final SimpleDateFormat TIME_FORMAT_FR = new SimpleDateFormat("HH'h'mm");

	/**
	 * Null until onCreate builds it.
	 */
	public static TwitterManager twitterManager;

	/**
	 * Starts false; AppTest sets it back to false before each test because the static value
	 * outlives a single test.
	 */
	public static boolean subscribedToFightPass = false;

	/** The tab to come back to after the Subscription tab. */
	public static int requestTabNumber = 0;
	/**
	 * Index of the Subscription tab, the tab that requestTabNumber is left from.
	 */
	public static final int subscriptionTabNumber = 2;

	public static Typeface futurama;

	/**
	 * One shared listener with the library's empty callbacks, passed to displayImage calls such as
	 * SearchEpisodesAdapter's.
	 */
	public static ImageLoadingListener IMAGE_LOADING_LISTENER = new SimpleImageLoadingListener();
	/**
	 * Built in onCreate and also made the loader's default, so it is null before then.
	 */
	public static DisplayImageOptions INSTANT_DISPLAY_IMAGE_OPTIONS;

	public static class Fonts {
		public static Typeface nunito_bold;
		public static Typeface nunito_light;
	}

	public static class Screen {
		public static DisplayMetrics METRICS;
		public static int WIDTH;
		/**
		 * The longer side of the screen in pixels, whatever the orientation.
		 */
		public static int LARGEST_WIDTH;
		public static float LARGEST_WIDTH_DP;
		public static float DENSITY;
	}

	/** The live streams of the three channels, 1 to 3. */
	public static class Stream {
		/**
		 * Slot 0 holds channel 1, so the public methods take 1 to 3 and subtract one; 0 or 4
		 * throws ArrayIndexOutOfBoundsException.
		 */
		private static StreamEvent[] streams = new StreamEvent[3];

		public static StreamEvent getCpacStream(int cpac) {
			return streams[cpac - 1];
		}

		public static void setCpacStream(StreamEvent event, int cpac) {
			streams[cpac - 1] = event;
		}

		public static StreamEvent getCpac1Stream() {
			return getCpacStream(1);
		}

		public static StreamEvent getCpac2Stream() {
			return getCpacStream(2);
		}

		public static StreamEvent getCpac3Stream() {
			return getCpacStream(3);
		}
	}

	/**
	 * Today's and tomorrow's schedules, each null until set.
	 */
	public static class Schedules {
		private static List<Schedule> today;
		private static List<Schedule> tomorrow;

		public static List<Schedule> getScheduleToday() {
			return today;
		}

		public static void setScheduleToday(List<Schedule> schedule) {
			today = schedule;
		}

		public static List<Schedule> getScheduleTomorrow() {
			return tomorrow;
		}

		public static void setScheduleTomorrow(List<Schedule> schedule) {
			tomorrow = schedule;
		}
	}

	public static class Videos {
		private static List<Program> programList;

		public static List<Program> getProgramList() {
			return programList;
		}

		public static void setProgramList(List<Program> programs) {
			programList = programs;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Screen.METRICS = metrics;
		Screen.WIDTH = metrics.widthPixels;
		// For a 1080 x 1920 screen at density 3.0 held in portrait, WIDTH is 1080, LARGEST_WIDTH
		// 1920 and LARGEST_WIDTH_DP 640.
		Screen.LARGEST_WIDTH = Math.max(metrics.widthPixels, metrics.heightPixels);
		Screen.DENSITY = metrics.density;
		// An int divided by a float, so the result keeps its fraction.
		Screen.LARGEST_WIDTH_DP = Screen.LARGEST_WIDTH / metrics.density;

		futurama = Typeface.createFromAsset(getAssets(), "fonts/futurama.ttf");
		Fonts.nunito_bold = Typeface.createFromAsset(getAssets(), "fonts/nunito_bold.ttf");
		Fonts.nunito_light = Typeface.createFromAsset(getAssets(), "fonts/nunito_light.ttf");

		// The options are built before init because the configuration takes them as its defaults;
		// with cacheInMemory each image is decoded once and then shown from memory.
		INSTANT_DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(INSTANT_DISPLAY_IMAGE_OPTIONS).build());

		// One manager for the whole process, given the application as its context.
		twitterManager = new TwitterManager(this);
	}
}
