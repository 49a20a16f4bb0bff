package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for Tencent MID (device id service, see README): an id made once per install. */
public class MidService {
	public static void enableDebug(boolean debug) {
	}

	public static void requestMid(Context context, MidCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("mid", Context.MODE_PRIVATE);
		if (!sp.contains("mid")) {
			sp.edit().putString("mid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		callback.onSuccess(sp.getString("mid", ""));
	}

	public static boolean isMidValid(String mid) {
		return mid != null && mid.length() > 0;
	}
}
