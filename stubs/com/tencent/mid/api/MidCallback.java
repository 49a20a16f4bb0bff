package com.tencent.mid.api;

/** Stand-in for Tencent MID (device id service, see README). */
public interface MidCallback {
	void onSuccess(Object data);

	void onFail(int errCode, String msg);
}
