package com.tencent.stat;

import android.content.Context;

/** Stand-in for Tencent MTA (analytics, see README): does nothing. */
public class StatService {
	public static void trackCustomEvent(Context context, String event, String... args) {
	}
}
