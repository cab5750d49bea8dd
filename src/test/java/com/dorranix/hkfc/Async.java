package com.dorranix.hkfc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorranix.hkfc.apiclient.APIClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for answers that come from another thread. */
public class Async {

	public static void waitUntil(BooleanSupplier condition) {
		if (!waitUntil(condition, 60000)) {
			// What every thread was doing, to tell a slow answer from a lost one.
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
				System.out.println(thread.getKey().getName() + " " + Arrays.toString(thread.getValue()));
			throw new AssertionError("timed out");
		}
	}

	/**
	 * Sends one request through the app's client until one is answered: in a cold JVM the client can lose the
	 * first requests without a callback, so no test should rest on the first request alone.
	 */
	public static void firstAnswer() {
		for (int attempt = 0; attempt < 5; attempt++) {
			final boolean[] answered = {false};
			APIClient.getStreamEvents(new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					answered[0] = true;
				}
			});
			if (waitUntil(() -> answered[0], 12000))
				return;
		}
		throw new AssertionError("the API answered none of five requests");
	}

	private static boolean waitUntil(BooleanSupplier condition, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}
}
