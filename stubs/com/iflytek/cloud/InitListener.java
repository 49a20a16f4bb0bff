package com.iflytek.cloud;

/** Stand-in for iFlytek (speech service and microphone, see README). */
public interface InitListener {
	void onInit(int code);
}
