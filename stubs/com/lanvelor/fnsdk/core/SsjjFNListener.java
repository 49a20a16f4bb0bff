package com.lanvelor.fnsdk.core;

/** Stand-in for the SDK core's general listener (outside code, see README). */
public interface SsjjFNListener {
	void onCallback(int code, String msg, SsjjFNParams data);
}
