package com.lanvebex.client170d3ec67a3fb001.bean;

/** The newest version from the Start reply: its versionCode and the address of its apk. */
public class StartInfo {
	public static int code;
	public static String url;
}
