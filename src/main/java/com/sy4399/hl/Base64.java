package com.sy4399.hl;

/**
 * Standard Base64 without line breaks, for the voice files sent to and from Unity.
 */
public class Base64 {
	public static String encode(byte[] data) {
		// NO_WRAP leaves out the line breaks that the DEFAULT flag inserts every 76 characters.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
