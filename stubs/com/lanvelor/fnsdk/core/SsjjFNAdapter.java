package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Stand-in for the SDK core's channel adapter base (outside code, see README). A channel
 * overrides what it supports; the rest does nothing.
 */
public abstract class SsjjFNAdapter {
	public abstract boolean isSurportFunc(String tag);

	public abstract void init(Activity activity, SsjjFNInitListener initListener);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void setUserListener(SsjjFNUserListener listener);

	public abstract void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener);

	public abstract void exit(SsjjFNExitListener listener);

	protected boolean isIn(String tag, String... tags) {
		for (String t : tags) {
			if (t.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	public void switchUser(Activity activity) {
	}

	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
	}

	public void showUserCenter(Activity activity) {
	}

	public void showGameCenter(Activity activity) {
	}

	public void showBBS(Activity activity) {
	}

	public void showFloatBar(Activity activity) {
	}

	public void hideFloatBar(Activity activity) {
	}

	public void logLoginFinish(String uid) {
	}

	public void logSelectServer(String roleLevel, String userName, String serverId) {
	}

	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		SsjjFNLogManager.getInstance().sendEvent(null, SsjjFNLogManager.fnPlatId, "enter_game",
				roleId + "@" + roleName + "@" + roleLevel + "@" + serverId + "@" + serverName);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
