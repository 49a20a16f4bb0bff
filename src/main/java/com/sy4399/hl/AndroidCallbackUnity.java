package com.sy4399.hl;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the answers of the Android side to the Unity game object named by Init.
 */
public class AndroidCallbackUnity {
	private static AndroidCallbackUnity instance;
	private String gameObjectName;

	/**
	 * Synchronized so that two threads never create two instances.
	 */
	public static synchronized AndroidCallbackUnity getInstance() {
		if (instance == null) {
			instance = new AndroidCallbackUnity();
		}
		return instance;
	}

	public void Init(String gameObjectName) {
		this.gameObjectName = gameObjectName;
	}

	/**
	 * Call Init first; until then the target object name is null.
	 */
	public void Callback(String method, String message) {
		UnityPlayer.UnitySendMessage(gameObjectName, method, message);
	}
}
