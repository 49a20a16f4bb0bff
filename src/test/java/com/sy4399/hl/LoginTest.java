/*
 * Checks login through the channel dialog and MSDK notifications. The login buttons produce a
 * LoginComplete message with a JSON ext; a second login while signed in goes through without the
 * choice dialog. An expired Weixin login yields a fresh token, the relation listener is answered
 * only while set, the back key cancels, and logout makes the next login ask again. Notifications
 * are played by calling the static MSDK observer directly.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.lanvelor.fnsdk.platform.FNSpecialAdapterYYB;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * LoginComplete is split on "huanling#!#" into "name=" with an empty name, "uid=" plus the
	 * openId, and "ext=" plus JSON. The helper checks that the uid matches the ext's openId.
	 */
	private static JSONObject ext(String loginComplete) throws Exception {
		String[] parts = loginComplete.split("huanling#!#");
		assertEquals("name=", parts[0]);
		JSONObject ext = new JSONObject(parts[2].substring("ext=".length()));
		assertEquals("uid=" + ext.getString("openId"), parts[1]);
		return ext;
	}

	/**
	 * When no one is signed in, login shows the choice dialog, which this returns.
	 */
	private static Dialog loginDialog(MainActivity game) {
		game.login();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Reads WGPlatform's static sObserver so tests can call its notifications by hand.
	 */
	private static WGPlatformObserver msdk() throws Exception {
		return (WGPlatformObserver) Game.get(WGPlatform.class, null, "sObserver");
	}

	@Test
	public void qqLoginThenLocalLogin() throws Exception {
		MainActivity game = Game.launch();
		loginDialog(game).findViewById(R.id.fn_qq_login).performClick();
		idle();
		JSONObject ext = ext(unity("LoginComplete").get(0));
		// A QQ login gives loginType 1 with the QQ tokens filled and the Weixin token as "".
		assertEquals(1, ext.getInt("loginType"));
		assertFalse(ext.getString("qqAccessToken").isEmpty());
		assertFalse(ext.getString("qqPayToken").isEmpty());
		assertEquals("", ext.getString("wxAccessToken"));
		assertFalse(ext.getString("mid").isEmpty());
		assertEquals("154", ext.getString("fnpid"));
		// fngid is the placeholder game id from FNConfigYYB.
		assertEquals("YOUR_FN_GAMEID", ext.getString("fngid"));

		// A login while signed in repeats the same openId and adds only one dialog, the progress
		// dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		game.login();
		idle();
		assertEquals(ext.getString("openId"), ext(unity("LoginComplete").get(1)).getString("openId"));
		// only the "自动登录中" progress, no second login choice
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void weixinLogin() throws Exception {
		MainActivity game = Game.launch();
		loginDialog(game).findViewById(R.id.fn_weixin_login).performClick();
		idle();
		JSONObject ext = ext(unity("LoginComplete").get(0));
		assertEquals(2, ext.getInt("loginType"));
		assertFalse(ext.getString("wxAccessToken").isEmpty());
		assertFalse(ext.getString("wxRefreshToken").isEmpty());
		assertEquals("", ext.getString("qqAccessToken"));
	}

	@Test
	public void expiredWeixinLoginIsRefreshed() throws Exception {
		MainActivity game = Game.launch();
		loginDialog(game).findViewById(R.id.fn_weixin_login).performClick();
		idle();
		LoginRet expired = new LoginRet();
		expired.platform = EPlatform.ePlatform_Weixin.val();
		expired.flag = 2006;
		// The notice, which the test names expired (platform Weixin, flag 2006), must produce a
		// second LoginComplete with a different access token.
		msdk().OnLoginNotify(expired);
		idle();
		List<String> logins = unity("LoginComplete");
		assertEquals(2, logins.size());
		assertNotEquals(ext(logins.get(0)).getString("wxAccessToken"), ext(logins.get(1)).getString("wxAccessToken"));
	}

	@Test
	public void emptyPersonInfoAnswerFails() throws Exception {
		Game.launch();
		// The first notice arrives with no listener set; only the second, sent after setting one,
		// should reach it.
		msdk().OnRelationNotify(new RelationRet());
		List<Integer> codes = new ArrayList<Integer>();
		FNSpecialAdapterYYB.fnListener = (code, msg, data) -> codes.add(code);
		try {
			msdk().OnRelationNotify(new RelationRet());
		} finally {
			// The listener is cleared so no other test sees it.
			FNSpecialAdapterYYB.fnListener = null;
		}
		// The empty relation answer is reported as a single code 15601.
		assertEquals(Arrays.asList(15601), codes);
	}

	@Test
	public void backKeyCancelsLogin() {
		MainActivity game = Game.launch();
		// The back key on the choice dialog gives one LoginCancel and no LoginComplete.
		loginDialog(game).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(1, unity("LoginCancel").size());
		assertTrue(unity("LoginComplete").isEmpty());
	}

	@Test
	public void logoutForgetsTheLogin() {
		MainActivity game = Game.launch();
		loginDialog(game).findViewById(R.id.fn_qq_login).performClick();
		idle();
		game.logout();
		idle();
		// Logout answers 注销成功, and the next login shows the choice dialog again without a second
		// LoginComplete.
		assertEquals("注销成功", unity("LoginOutSuccess").get(0));
		// signed out: the next login asks again
		loginDialog(game);
		assertEquals(1, unity("LoginComplete").size());
	}
}
