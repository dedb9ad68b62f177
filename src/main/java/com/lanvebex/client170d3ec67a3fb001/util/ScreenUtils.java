package com.lanvebex.client170d3ec67a3fb001.util;

import android.content.Context;

public class ScreenUtils {
	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
