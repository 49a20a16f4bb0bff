package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the SDK core's pay listener (outside code, see README). */
public interface SsjjFNPayListener {
	void onSucceed();

	void onFailed(String errorMsg);

	void onCancel();
}
