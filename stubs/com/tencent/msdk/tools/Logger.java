package com.tencent.msdk.tools;

import android.util.Log;

/** Stand-in for Tencent MSDK (sign-in and share service, see README): its log, tag MSDK. */
public class Logger {
	public static void d(Object msg) {
		Log.d("MSDK", String.valueOf(msg));
	}
}
