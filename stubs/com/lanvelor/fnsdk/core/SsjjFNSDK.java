package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.lang.reflect.Constructor;
import java.net.URLEncoder;

/**
 * Stand-in for the SDK core's facade (outside code, see README): it hands every call to the
 * channel adapter. The update server and the share-url server are the game's servers: the update
 * check finds no new version, and the share url is an address on this machine.
 */
public class SsjjFNSDK {
	private static SsjjFNSDK instance;
	private final SsjjFNAdapter mAdapter;

	private SsjjFNSDK() {
		try {
			Constructor<?> c = Class.forName("com.lanvelor.fnsdk.platform.FNAdapterYYB").getDeclaredConstructor();
			c.setAccessible(true);
			mAdapter = (SsjjFNAdapter) c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		SsjjFNLogManager.fnPlatId = FNConfig.fn_platformId;
		SsjjFNLogManager.fnPlatTag = FNConfig.fn_platformTag;
	}

	public static synchronized SsjjFNSDK getInstance() {
		if (instance == null) {
			instance = new SsjjFNSDK();
		}
		return instance;
	}

	public void init(Activity activity, SsjjFNInitListener listener) {
		mAdapter.init(activity, listener);
	}

	public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			listener.onNotSDCard();
		} else {
			listener.onNotNewVersion();
		}
	}

	public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
		if (!"getShareUrl".equals(funcName)) {
			listener.onCallback(1, "不支持的功能: " + funcName, null);
			return;
		}
		try {
			String url = "http://localhost/share?uid=" + URLEncoder.encode(params.get("uid"), "UTF-8")
					+ "&serverId=" + URLEncoder.encode(params.get("serverId"), "UTF-8")
					+ "&roleId=" + URLEncoder.encode(params.get("roleId"), "UTF-8");
			SsjjFNParams data = new SsjjFNParams();
			data.add("url", url);
			data.add("qrcode", "http://localhost/qrcode?url=" + URLEncoder.encode(url, "UTF-8"));
			listener.onCallback(0, "", data);
		} catch (Exception e) {
			listener.onCallback(1, "" + e, null);
		}
	}

	public boolean isSurportFunc(String tag) {
		return mAdapter.isSurportFunc(tag);
	}

	public void setUserListener(SsjjFNUserListener listener) {
		mAdapter.setUserListener(listener);
	}

	public void login(Activity activity) {
		mAdapter.login(activity);
	}

	public void switchUser(Activity activity) {
		mAdapter.switchUser(activity);
	}

	public void logout(Activity activity) {
		mAdapter.logout(activity);
	}

	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
		mAdapter.pay(activity, product, listener);
	}

	public void exit(SsjjFNExitListener listener) {
		mAdapter.exit(listener);
	}

	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		mAdapter.showPlatformExitDialog(listener);
	}

	public void showUserCenter(Activity activity) {
		mAdapter.showUserCenter(activity);
	}

	public void showGameCenter(Activity activity) {
		mAdapter.showGameCenter(activity);
	}

	public void showBBS(Activity activity) {
		mAdapter.showBBS(activity);
	}

	public void showFloatBar(Activity activity) {
		mAdapter.showFloatBar(activity);
	}

	public void hideFloatBar(Activity activity) {
		mAdapter.hideFloatBar(activity);
	}

	public void logLoginFinish(String uid) {
		mAdapter.logLoginFinish(uid);
	}

	public void logSelectServer(String roleLevel, String userName, String serverId) {
		mAdapter.logSelectServer(roleLevel, userName, serverId);
	}

	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		mAdapter.logCreateRole(roleId, roleName, serverId, serverName);
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		mAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
		mAdapter.logRoleLevel(roleLevel, serverId);
	}

	public void onStart() {
		mAdapter.onStart();
	}

	public void onResume() {
		mAdapter.onResume();
	}

	public void onPause() {
		mAdapter.onPause();
	}

	public void onStop() {
		mAdapter.onStop();
	}

	public void onRestart() {
		mAdapter.onRestart();
	}

	public void onDestroy() {
		mAdapter.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		mAdapter.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAdapter.onActivityResult(requestCode, resultCode, data);
	}
}
