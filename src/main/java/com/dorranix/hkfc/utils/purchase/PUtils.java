/*
 * Holds RandomString, which fills a reused buffer with symbols picked by SecureRandom and returns
 * the buffer as a new String.
 */
package com.dorranix.hkfc.utils.purchase;

import java.security.SecureRandom;

/**
 * Purchase helpers.
 */
public class PUtils {

	/**
	 * Random strings of a fixed length from letters and digits, used as purchase payloads.
	 */
	public static class RandomString {
		private static final char[] SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

		private final SecureRandom random = new SecureRandom();
		/**
		 * Allocated once in the constructor; each call overwrites it, and new String copies it, so
		 * earlier results stay unchanged.
		 */
		private final char[] buf;

		public RandomString(int length) {
			buf = new char[length];
		}

		public String nextString() {
			for (int idx = 0; idx < buf.length; ++idx)
				buf[idx] = SYMBOLS[random.nextInt(SYMBOLS.length)];
			return new String(buf);
		}
	}
}
