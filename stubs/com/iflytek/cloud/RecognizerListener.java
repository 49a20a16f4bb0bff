package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for iFlytek (speech service and microphone, see README). */
public interface RecognizerListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onVolumeChanged(int volume);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
