/*
 * Forwards to android.util.Log with the same tag and message; d, v and e use the Log levels of the
 * same letter.
 */
package com.zalralor.helpers;

import android.util.Log;

public class L {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
