package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNListener;

/**
 * Listener of the channel's special functions; FNAdapterYYB answers it when it is set.
 */
public class FNSpecialAdapterYYB {
	/**
	 * Null means no listener. LoginTest sets it and resets it to null in a finally block.
	 */
	public static SsjjFNListener fnListener;
}
