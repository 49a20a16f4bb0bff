package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;

/**
 * Stand-in for Tencent MSDK (sign-in and share service, see README). It keeps the observer and,
 * as the real service answers later, posts its answers on the main looper after the call has
 * returned. A login signs in at once with an openid kept per install and new tokens, and is
 * remembered until WGLogout; a WeChat token refresh renews it. Shares are taken as sent.
 */
public class WGPlatform {
	private static Context sContext;
	private static WGPlatformObserver sObserver;

	public static boolean IsDifferentActivity(Activity activity) {
		return false;
	}

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		sContext = activity.getApplicationContext();
	}

	public static void WGSetPermission(int permission) {
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	public static void handleCallback(Intent intent) {
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return false;
	}

	public static void WGLogin(EPlatform platform) {
		SharedPreferences sp = prefs();
		SharedPreferences.Editor editor = sp.edit();
		if (!sp.contains("openid")) {
			editor.putString("openid", newToken());
		}
		editor.putInt("platform", platform.val());
		editor.putString("access", newToken());
		editor.putString("second", newToken());
		editor.commit();
		answerLogin();
	}

	public static void WGLoginWithLocalInfo() {
		answerLogin();
	}

	public static void WGLogout() {
		prefs().edit().remove("platform").commit();
	}

	/** A remembered WeChat login gets a new access token (flag 2005); else the refresh fails (2006). */
	public static void WGRefreshWXToken() {
		LoginRet ret = new LoginRet();
		ret.platform = EPlatform.ePlatform_Weixin.val();
		ret.flag = 2006;
		if (prefs().getInt("platform", 0) == ret.platform) {
			prefs().edit().putString("access", newToken()).commit();
			ret.flag = 2005;
		}
		answer(ret);
	}

	public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url,
			String mediaTagName, byte[] imgData, int imgDataLen, String messageExt) {
		answerShare(EPlatform.ePlatform_Weixin, "url " + scene + " " + title + " " + url + " thumb " + imgDataLen);
	}

	public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen) {
		answerShare(EPlatform.ePlatform_Weixin, "photo " + scene + " " + imgDataLen);
	}

	public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
		answerShare(EPlatform.ePlatform_QQ, "qq " + scene + " " + title + " " + url + " " + imgUrl);
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onRestart() {
	}

	public static void onDestory(Activity activity) {
	}

	private static SharedPreferences prefs() {
		return sContext.getSharedPreferences("msdk", Context.MODE_PRIVATE);
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/** The remembered login, or flag -2 when there is none. */
	private static void answerLogin() {
		SharedPreferences sp = prefs();
		LoginRet ret = new LoginRet();
		ret.platform = sp.getInt("platform", 0);
		if (ret.platform == 0) {
			ret.flag = -2;
			ret.platform = EPlatform.ePlatform_QQ.val();
			ret.desc = "no local login";
		} else {
			boolean qq = ret.platform == EPlatform.ePlatform_QQ.val();
			ret.open_id = sp.getString("openid", "");
			ret.pf = qq ? "desktop_m_qq" : "desktop_m_wx";
			ret.pf_key = ret.open_id.toLowerCase();
			ret.token.add(new TokenRet(qq ? 1 : 3, sp.getString("access", "")));
			ret.token.add(new TokenRet(qq ? 2 : 5, sp.getString("second", "")));
		}
		answer(ret);
	}

	private static void answer(final LoginRet ret) {
		post(new Runnable() {
			@Override
			public void run() {
				sObserver.OnLoginNotify(ret);
			}
		});
	}

	private static void answerShare(EPlatform platform, String message) {
		Log.i("MSDK", "share service received: " + message);
		final ShareRet ret = new ShareRet();
		ret.flag = 0;
		ret.platform = platform.val();
		post(new Runnable() {
			@Override
			public void run() {
				sObserver.OnShareNotify(ret);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
