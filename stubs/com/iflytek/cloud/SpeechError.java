package com.iflytek.cloud;

/** Stand-in for iFlytek (speech service and microphone, see README). */
public class SpeechError {
	private final int mCode;
	private final String mDescription;

	public SpeechError(int code, String description) {
		mCode = code;
		mDescription = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + "(错误码:" + mCode + ")" : mDescription;
	}
}
