package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the SDK core's log manager (outside code, see README). The event log and the order
 * server are the game's servers: events go to the log through LogUtil and order ids are made here.
 * invokePayNotifyUrl does the real work and posts the order to the pay notify url.
 */
public class SsjjFNLogManager {
	public static String fnPlatId = "";
	public static String fnPlatTag = "";

	private static SsjjFNLogManager instance;
	private long mLastOrderNo = 0;

	public interface PayNotifyUrlListener {
		void onSucceed();

		void onFailed(int code, String msg);
	}

	public static synchronized SsjjFNLogManager getInstance() {
		if (instance == null) {
			instance = new SsjjFNLogManager();
		}
		return instance;
	}

	public void sendEvent(Context context, String group, String name, String value) {
		LogUtil.i("event " + name + " [" + group + "]: " + value);
	}

	public void logAppOpen(Context context) {
		sendEvent(context, fnPlatId, "app_open", fnPlatTag);
	}

	public void logBeforeLogin() {
		sendEvent(null, fnPlatId, "before_login", "");
	}

	public void logLoginFinish(String uid) {
		sendEvent(null, fnPlatId, "login_finish", uid);
	}

	public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
		sendEvent(null, fnPlatId, "select_server", roleLevel + "@" + uid + "@" + userName + "@" + serverId);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		sendEvent(null, fnPlatId, "create_role", roleName + "@" + uid + "@" + serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		sendEvent(null, fnPlatId, "role_level", roleLevel + "@" + uid + "@" + serverId);
	}

	public String getChannel() {
		return fnPlatTag;
	}

	/**
	 * Returns a new id "<order number>_<platform id>" and answers the listener later on the main
	 * looper, as the order server would.
	 */
	public synchronized String getOrderId(SsjjFNProduct product, String extraInfo, final SsjjFNOrderListener listener) {
		mLastOrderNo = Math.max(System.currentTimeMillis(), mLastOrderNo + 1);
		final String orderId = mLastOrderNo + "_" + fnPlatId;
		sendEvent(null, fnPlatId, "order", orderId + "@" + product.price + "@" + extraInfo);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("orderId", orderId);
				listener.onCompleted(values);
			}
		});
		return orderId;
	}

	/**
	 * POSTs the parameters form-encoded to url off the main thread, up to tries times with the
	 * given timeout in ms, and answers on the main looper: onSucceed on HTTP 200, else onFailed
	 * with the last HTTP code (or -1) and a message.
	 */
	public static void invokePayNotifyUrl(Context context, final int tries, final int timeout, final String url,
			final SsjjFNParameters params, final PayNotifyUrlListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String msg = "";
				for (int i = 0; i < tries && code != 200; i++) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(params.encodeUrl().getBytes("UTF-8"));
						out.close();
						code = conn.getResponseCode();
						msg = conn.getResponseMessage();
						conn.disconnect();
					} catch (Exception e) {
						code = -1;
						msg = e.toString();
					}
				}
				final int resultCode = code;
				final String resultMsg = msg;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (resultCode == 200) {
							listener.onSucceed();
						} else {
							listener.onFailed(resultCode, resultMsg);
						}
					}
				});
			}
		}).start();
	}
}
