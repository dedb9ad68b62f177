package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push vendor's SDK, which cannot be had here: startWork only logs the key it is given and
 * starts no push service. The app links against it as it would against the vendor's jar.
 */
public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push stand-in: startWork with key " + apiKey + ", no push service started");
	}
}
