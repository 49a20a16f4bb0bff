package com.lanvelor.fnsdk.core.share;

/** Stand-in for the SDK core's share listener (outside code, see README). */
public interface FNShareListener {
	void onSucceed(FNShareItem item);

	void onFail(FNShareItem item, String msg);

	void onCancel(FNShareItem item);
}
