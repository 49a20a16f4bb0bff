package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the SDK core's exit dialog listener (outside code, see README). */
public interface SsjjFNExitDialogListener {
	void onExit();

	void onCancel();
}
