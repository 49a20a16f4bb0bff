package com.lanvelor.fnsdk.core;

import android.util.Log;

/** Stand-in for the SDK core's log (outside code, see README): android.util.Log, tag fnsdk. */
public class LogUtil {
	public static void i(String msg) {
		Log.i("fnsdk", msg);
	}
}
