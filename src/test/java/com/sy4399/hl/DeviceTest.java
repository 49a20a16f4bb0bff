/*
 * Checks the device answers MainActivity sends to Unity: DeviceInfo, NetInfo, SystemTime,
 * BatteryState, and the pause and resume messages. It also checks that the clipboard gets the
 * copied text, that reboot sets an alarm to restart the activity and finishes it, and that
 * setDebug("false") stops toasts. Values are read back through Game.unity, with fakes for the
 * phone, network, storage and alarm services.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	public void deviceInfo() {
		MainActivity game = Game.launch();
		// The phone-state permission is granted before the first query.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Registers the data directory with 500 available blocks, so info[6] should be 500 blocks'
		// size as Formatter prints it.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		game.getDeviceInfo();
		// DeviceInfo is comma-separated. As asserted, index 1 is the OS release, 2 the operator
		// name, 3 the network type, 4 the device id and 6 the free space; index 5 is not checked.
		String[] info = unity("DeviceInfo").get(0).split(",");
		assertEquals("154", info[0]);
		assertEquals(Build.VERSION.RELEASE, info[1]);
		// With no SIM operator set, the operator name is "未知".
		assertEquals("未知", info[2]);
		assertEquals("000000000000000", info[4]);
		assertEquals(Formatter.formatFileSize(game, 500L * ShadowStatFs.BLOCK_SIZE), info[6]);

		// The operator code 46001 is expected to appear as 中国联通 in info[2].
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		// A connected Wi-Fi network makes both DeviceInfo's field 3 and NetInfo read "WIFI".
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		game.getDeviceInfo();
		info = unity("DeviceInfo").get(1).split(",");
		assertEquals("中国联通", info[2]);
		assertEquals("WIFI", info[3]);
		game.getNetInfo();
		assertEquals("WIFI", unity("NetInfo").get(0));
		game.getSystemTime();
		assertTrue(unity("SystemTime").get(0).matches("\\d+"));
	}

	@Test
	public void batteryPauseResumeClipboard() throws Exception {
		ActivityController<MainActivity> controller = Game.start();
		MainActivity game = controller.get();
		// Level 50 of scale 100 while charging is expected as "1,50,100", with the status first.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		idle();
		assertEquals("1,50,100", unity("BatteryState").get(0));

		controller.pause();
		// GameResume carries the milliseconds spent paused, so a 30 ms sleep must give at least
		// 30. Index 1 is used because setup already produced one resume.
		Thread.sleep(30);
		controller.resume();
		assertEquals("", unity("GamePause").get(0));
		long elapsed = Long.parseLong(unity("GameResume").get(1));
		assertTrue("" + elapsed, elapsed >= 30);

		game.copyText2Clipboard("邀请码123");
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void rebootSetsRestartAlarmAndExits() {
		MainActivity game = Game.launch();
		game.reboot();
		AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// The first scheduled alarm's PendingIntent must target MainActivity, and the activity
		// must be finishing.
		Intent restart = shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void setDebugFalseStopsToasts() {
		MainActivity game = Game.launch();
		// This is a baseline, because launching may already show toasts.
		int toasts = ShadowToast.shownToastCount();
		game.logout();
		idle();
		// In debug mode, logout adds exactly one toast; after setDebug("false") the count stays
		// the same.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		game.setDebug("false");
		game.logout();
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
