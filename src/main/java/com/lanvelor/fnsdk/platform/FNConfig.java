package com.lanvelor.fnsdk.platform;

/**
 * The ids of the game and its channel in use; FNAdapterYYB fills them from FNConfigYYB.
 */
public class FNConfig {
	/**
	 * Read only after FNAdapterYYB has copied them in; PayTest builds the lost-order file name
	 * from the first two.
	 */
	public static String fn_gameId = "";
	public static String fn_platformId = "";
	public static String fn_platformTag = "";
}
