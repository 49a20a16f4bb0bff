package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.logs;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
	@Test
	public void startUpInitsAndChecksForUpdate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Game.launch();
		assertEquals("NotNewVersion", unity("CheckUpdateCallback").get(0));
		assertEquals(1, logs("FNSDKUnity", "初始化成功").size());
	}

	@Test
	public void supportListHasOnlyLogout() {
		Game.launch().initSupportFuncCallBackUnity();
		String s = "\u0001";
		assertEquals("hideFloatBar" + s + "false" + s + "logout" + s + "true" + s + "showBBS" + s + "false" + s
				+ "showFloatBar" + s + "false" + s + "showGameCenter" + s + "false" + s + "showPlatformExitDialog" + s
				+ "false" + s + "showUserCenter" + s + "false" + s + "switchUser" + s + "false",
				unity("SdkInitSupprotFunction").get(0));
	}

	@Test
	public void unsupportedCallsDoNothing() {
		MainActivity game = Game.launch();
		int before = ShadowLog.getLogsForTag("Unity").size();
		game.switchUser();
		game.showUserCenter();
		game.showGameCenter();
		game.showBBS();
		game.showFloatBar();
		game.hideFloatBar();
		idle();
		assertEquals(before, ShadowLog.getLogsForTag("Unity").size());
	}

	@Test
	public void exitDialogFailsAndReleaseFinishes() {
		MainActivity game = Game.launch();
		game.showExitDialog();
		assertEquals(1, unity("ShowExitDialogFailed").size());
		game.releaseSDKAndExitApp();
		assertTrue(game.isFinishing());
	}

	@Test
	public void invokeGivesShareUrlAndQrcode() {
		Game.launch().invoke("u1", "r1", "role", "10", "s1", "server", "cb");
		String[] parts = unity("InvokeCallback").get(0).split("\u0001");
		assertEquals("http://localhost/share?uid=u1&serverId=s1&roleId=r1", parts[0]);
		assertEquals("http://localhost/qrcode?url=http%3A%2F%2Flocalhost%2Fshare%3Fuid%3Du1%26serverId%3Ds1%26roleId%3Dr1", parts[1]);
	}

	@Test
	public void gameEventsReachTheEventLog() {
		MainActivity game = Game.launch();
		game.logLoginFinish("u1");
		game.logSelectServer("10", "name", "s1");
		game.logCreateRole("r1", "role", "s1", "server");
		game.logEnterGame("r1", "role", "12", "s1", "server");
		game.logRoleLevel("13", "s1");
		assertEquals(1, logs("fnsdk", "event login_finish [YOUR_FN_PLATFORMID]: u1").size());
		assertEquals(1, logs("fnsdk", "event select_server [YOUR_FN_PLATFORMID]: 10@u1@name@s1").size());
		assertEquals(1, logs("fnsdk", "event create_role [YOUR_FN_PLATFORMID]: role@u1@s1").size());
		assertEquals(1, logs("fnsdk", "event enter_game [YOUR_FN_PLATFORMID]: r1@role@12@s1@server").size());
		assertEquals(1, logs("fnsdk", "event role_level [YOUR_FN_PLATFORMID]: 13@u1@s1").size());
	}
}
