package com.sy4399.hl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.share.FNShare;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: starts the game as the launcher does and reads what Unity received. */
public class Game {
	/** MainActivity started with fresh SDK singletons, its Unity object named "Game". */
	public static ActivityController<MainActivity> start() {
		// Clears the static instances by reflection so that no SDK state carries over between
		// tests.
		for (Class<?> c : new Class<?>[] { SsjjFNSDK.class, FNShare.class }) {
			set(c, null, "instance", null);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// From here on, every Unity message targets the object "Game".
		controller.get().setAndroidCallbackUnityObjectName("Game");
		return controller;
	}

	public static MainActivity launch() {
		return start().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages Unity received for the method, in order. */
	public static List<String> unity(String method) {
		List<String> list = new ArrayList<String>();
		// Lines are parsed as "<object>.<method>: <message>", e.g. "Game.InputText: hi" gives
		// method InputText and message "hi".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			int dot = item.msg.indexOf('.');
			// The search starts after the dot, so a ": " before it is never taken.
			int colon = item.msg.indexOf(": ", dot);
			if (item.msg.substring(dot + 1, colon).equals(method)) {
				list.add(item.msg.substring(colon + 2));
			}
		}
		return list;
	}

	/** The log lines of the tag that contain the text. */
	public static List<String> logs(String tag, String text) {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				list.add(item.msg);
			}
		}
		return list;
	}

	/** Runs the main looper until the condition holds (work on other threads posts to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 20 ms, about 10 s, before giving up.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		// Checked once more, so a condition met on the last round still passes.
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}

	public static Object get(Class<?> c, Object target, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Wraps reflection errors as unchecked so that start() needs no throws clause.
	 */
	public static void set(Class<?> c, Object target, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
