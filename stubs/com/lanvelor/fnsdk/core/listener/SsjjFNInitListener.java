package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the SDK core's init listener (outside code, see README). */
public interface SsjjFNInitListener {
	void onSucceed();

	void onFailed(String msg);
}
