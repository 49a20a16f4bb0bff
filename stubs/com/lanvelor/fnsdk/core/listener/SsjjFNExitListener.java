package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the SDK core's exit listener (outside code, see README). */
public interface SsjjFNExitListener {
	void onCompleted();
}
