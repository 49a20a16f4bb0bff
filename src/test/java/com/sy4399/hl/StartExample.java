/*
 * A runnable walkthrough with no assertions: it passes as long as no step throws, and its output
 * is the Unity log printed at the end.
 */
package com.sy4399.hl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MainActivity from the manifest's launcher intent under Robolectric and plays
 * the game scripts' part, then prints what Unity received. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The phone-state permission is granted before the activity is built, so start-up sees it
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launcher intent rather than being named here, so the cast below
		// throws ClassCastException if the manifest's launcher is not MainActivity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume.
		MainActivity game = (MainActivity) Robolectric.buildActivity(cls, launch).setup().get();

		game.setAndroidCallbackUnityObjectName("GameManager");
		game.initSupportFuncCallBackUnity();
		game.login();
		// Runs the work login posted to the main looper, so the login dialog exists before
		// getLatestDialog looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.fn_qq_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		game.getDeviceInfo();
		shadowOf(Looper.getMainLooper()).idle();

		// Only entries under the tag Unity are printed, one message per line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println(item.msg);
		}
	}
}
