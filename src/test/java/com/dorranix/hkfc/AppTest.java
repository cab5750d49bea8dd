/*
 * Base class for the Robolectric tests. Before each test it starts an ApiServer on a free port,
 * points APIClient at it and resets the static caches in HKFCApp, which would otherwise carry over
 * between tests in the same process. startApp then launches FrontScreenActivity and waits until
 * the first stream event has arrived from the server.
 */
package com.dorranix.hkfc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.utils.purchase.IabHelper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/** Starts the stand-in API server for each test and clears the app-wide state; undoes an owned Fight Pass after it. */
public abstract class AppTest {
	protected ApiServer api;
	protected ActivityController<FrontScreenActivity> app;

	@Before
	public void startApi() throws Exception {
		// Port 0 lets the system pick a free port.
		api = ApiServer.start(0);
		// Set before any request, since APIClient reads this property on every call.
		System.setProperty(APIClient.BASE_URL_PROPERTY, api.getApiUrl());
		HKFCApp.subscribedToFightPass = false;
		for (int cpac = 1; cpac <= 3; cpac++)
			HKFCApp.Stream.setCpacStream(null, cpac);
		HKFCApp.Schedules.setScheduleToday(null);
		HKFCApp.Schedules.setScheduleTomorrow(null);
		HKFCApp.Videos.setProgramList(null);
	}

	@After
	public void stopApi() {
		api.stop();
		// Marks the subscription purchase as not owned, so a purchase in one test does not carry
		// into the next.
		IabHelper.setOwnedForTest("hkfc_fight_pass", false);
	}

	/** The app from its start, past the splash, with the stream events loaded. */
	protected FrontScreenActivity startApp() {
		app = Robolectric.buildActivity(FrontScreenActivity.class).setup();
		FrontScreenActivity activity = app.get();
		// Advances the main looper's clock by six seconds, so tasks the app posted with a delay
		// run now.
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		// The stream events arrive on another thread, so the looper is pumped until channel 1 is
		// set.
		Async.waitUntil(() -> HKFCApp.Stream.getCpac1Stream() != null);
		return activity;
	}
}
