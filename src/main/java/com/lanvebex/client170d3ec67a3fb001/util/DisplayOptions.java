package com.lanvebex.client170d3ec67a3fb001.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** The options every screen shows its images with: kept in memory and on disk. */
public class DisplayOptions {
	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}
}
