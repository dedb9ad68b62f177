/*
 * Static wrappers that pass tag and message straight to android.util.Log at debug, info or verbose
 * level.
 */
package com.lanvebex.client170d3ec67a3fb001.util;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
