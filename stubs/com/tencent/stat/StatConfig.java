package com.tencent.stat;

/** Stand-in for Tencent MTA (analytics, see README): does nothing. */
public class StatConfig {
	public static void setDebugEnable(boolean debug) {
	}
}
