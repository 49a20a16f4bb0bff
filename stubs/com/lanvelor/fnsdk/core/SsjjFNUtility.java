package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import java.security.MessageDigest;

/** Stand-in for the SDK core's utilities (outside code, see README). */
public class SsjjFNUtility {
	/** The MD5 of the text's UTF-8 bytes in lowercase hex. */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Dialog getDialog(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
