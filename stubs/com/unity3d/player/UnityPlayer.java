package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player (a host program, not rebuilt here): it only keeps the
 * current activity and writes each message the game's scripts would receive to the log, tag Unity.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Unity queues this for the named GameObject's method, to run on the engine's thread; this
	 * stub delivers nothing.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
