/*
 * Looks up a string in the application's meta-data. It returns null when the package cannot be
 * found, when there is no meta-data bundle, or when Bundle.getString finds no string under the
 * key.
 */
package com.lanvebex.client170d3ec67a3fb001.pushmsg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
	/** The application's meta-data value of key, null when absent. */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
