package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK core's share dispatcher (outside code, see README). The core can't link a
 * channel's classes, so it creates the provider the project ships by its class name.
 */
public class FNShare {
	private static FNShare instance;
	private final List<FNShareApi> mApis = new ArrayList<FNShareApi>();

	public static synchronized FNShare getInstance() {
		if (instance == null) {
			instance = new FNShare();
		}
		return instance;
	}

	public void init(Activity activity) {
		mApis.clear();
		try {
			FNShareApi api = (FNShareApi) Class.forName("com.lanvelor.fnsdk.share.wechat.FNShareImpl").newInstance();
			api.init(activity);
			mApis.add(api);
		} catch (Exception e) {
			LogUtil.i("share init failed: " + e);
		}
	}

	public void share(Activity activity, String name, FNShareItem item, FNShareListener listener) {
		for (FNShareApi api : mApis) {
			if (api.isSurport(name)) {
				api.share(activity, name, item, listener);
				return;
			}
		}
		if (listener != null) {
			listener.onFail(item, "不支持分享到 " + name);
		}
	}

	public void release(Activity activity) {
		for (FNShareApi api : mApis) {
			api.release(activity);
		}
	}
}
