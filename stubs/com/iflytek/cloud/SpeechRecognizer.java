package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for iFlytek (speech service and microphone, see README). It keeps its parameters and starts a session, but there is neither microphone nor
 * recognition service here: stopping a session ends it with an error that says so.
 */
public class SpeechRecognizer {
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private RecognizerListener mListener;

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		listener.onInit(0);
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public int startListening(RecognizerListener listener) {
		mListener = listener;
		listener.onBeginOfSpeech();
		return 0;
	}

	public void stopListening() {
		if (mListener != null) {
			mListener.onEndOfSpeech();
			mListener.onError(new SpeechError(20006, "没有麦克风和语音识别服务"));
			mListener = null;
		}
	}
}
