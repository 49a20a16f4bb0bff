package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/** Stand-in for the SDK core's key-value parameters (outside code, see README). */
public class SsjjFNParams {
	private final HashMap<String, String> mValues = new HashMap<String, String>();

	public void add(String key, String value) {
		mValues.put(key, value);
	}

	public String get(String key) {
		return mValues.get(key);
	}
}
