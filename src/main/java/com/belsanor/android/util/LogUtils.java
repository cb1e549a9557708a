/*
 * Forwards each call unchanged to the same level of android.util.Log; the fixed-tag forms cover d,
 * e, i and w, and the caller-tag forms cover d, e, v and w.
 */
package com.belsanor.android.util;

import android.util.Log;

/**
 * android.util.Log for the app; the one-argument forms log under the app's tag.
 */
public class LogUtils {

	/**
	 * Filtering logcat by this tag shows the one-argument messages but not those sent with a
	 * caller's tag.
	 */
	private static final String TAG = "belsanor";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
