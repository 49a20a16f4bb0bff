package com.lanvelor.fnsdk.platform;

/**
 * A paid order whose delivery has not been confirmed yet.
 */
public class LostOrder {
	public String roleId;
	public String money;
	public String orderId;
	public String serverId;
	public String callbackInfo;
	public long time;
	public int tryCnt;

	@Override
	public String toString() {
		// Meant for log lines. Null fields print as "null" and nothing is escaped.
		return "LostOrder[" + orderId + ", money=" + money + ", role=" + roleId + "@" + serverId
				+ ", callbackInfo=" + callbackInfo + ", time=" + time + ", tryCnt=" + tryCnt + "]";
	}
}
