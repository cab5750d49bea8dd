/*
 * Used whenever an answer arrives on a background thread and its callback is posted to the main
 * looper: waitUntil alternates between running the looper and sleeping until the condition is true
 * or a minute has passed.
 */
package com.dorranix.hkfc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for answers that come from another thread. */
public class Async {

	public static void waitUntil(BooleanSupplier condition) {
		// One minute from the first check.
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				// What every thread was doing, to tell a slow answer from a lost one.
				for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
					System.out.println(thread.getKey().getName() + " " + Arrays.toString(thread.getValue()));
				throw new AssertionError("timed out");
			}
			// Runs the callbacks posted so far, which may make the condition true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives background threads time before the next check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more pass, for tasks posted along with the change that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
