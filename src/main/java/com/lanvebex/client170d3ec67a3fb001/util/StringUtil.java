/*
 * Digests a string with MD5; checked lookup or encoding failures are rethrown unchecked.
 */
package com.lanvebex.client170d3ec67a3fb001.util;

import java.security.MessageDigest;

public class StringUtil {
	/** Lower-case hex MD5 of the UTF-8 bytes of text. */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte into 0-255, so %02x gives exactly two digits; -1
				// becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
