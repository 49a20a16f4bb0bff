package com.lanvelor.fnsdk.platform;

import android.app.Activity;

/**
 * Stand-in for the GDT ad activation service (an ad service, see README): it verifies and
 * activates nothing.
 */
public class GDTSDK {
	private static GDTSDK instance;

	public interface GDTVerifyListener {
		void onSucceed();

		void onFailed(String msg);
	}

	public interface GDTActivateListener {
		void onSucceed();

		void onFailed(String msg);
	}

	public static synchronized GDTSDK getInstance() {
		if (instance == null) {
			instance = new GDTSDK();
		}
		return instance;
	}

	public void activateVerify(Activity activity, String uid, String mid, GDTVerifyListener listener) {
		listener.onFailed("no ad service here");
	}

	public String getData(Activity activity) {
		return "";
	}

	public void activate(Activity activity, GDTActivateListener listener) {
		listener.onFailed("no ad service here");
	}
}
