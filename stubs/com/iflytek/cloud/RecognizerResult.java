package com.iflytek.cloud;

/** Stand-in for iFlytek (speech service and microphone, see README): a dictation result as JSON text. */
public class RecognizerResult {
	private final String mJson;

	public RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
