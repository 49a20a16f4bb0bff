package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static JSONObject ext(String loginComplete) throws Exception {
		String[] parts = loginComplete.split("huanling#!#");
		assertEquals("name=", parts[0]);
		JSONObject ext = new JSONObject(parts[2].substring("ext=".length()));
		assertEquals("uid=" + ext.getString("openId"), parts[1]);
		return ext;
	}

	private static Dialog loginDialog(MainActivity game) {
		game.login();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void qqLoginThenLocalLogin() throws Exception {
		MainActivity game = Game.launch();
		loginDialog(game).findViewById(R.id.fn_qq_login).performClick();
		idle();
		JSONObject ext = ext(unity("LoginComplete").get(0));
		assertEquals(1, ext.getInt("loginType"));
		assertFalse(ext.getString("qqAccessToken").isEmpty());
		assertFalse(ext.getString("qqPayToken").isEmpty());
		assertEquals("", ext.getString("wxAccessToken"));
		assertFalse(ext.getString("mid").isEmpty());
		assertEquals("154", ext.getString("fnpid"));
		assertEquals("YOUR_FN_GAMEID", ext.getString("fngid"));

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
	public void backKeyCancelsLogin() {
		MainActivity game = Game.launch();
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
		assertEquals("注销成功", unity("LoginOutSuccess").get(0));
		// signed out: the next login asks again
		loginDialog(game);
		assertEquals(1, unity("LoginComplete").size());
	}
}
