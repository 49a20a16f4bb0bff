package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

/** Stand-in for the SDK core's order listener (outside code, see README). */
public interface SsjjFNOrderListener {
	void onCompleted(Bundle values);

	void onException(SsjjFNException ex);
}
