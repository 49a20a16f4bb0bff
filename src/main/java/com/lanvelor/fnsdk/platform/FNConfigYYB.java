package com.lanvelor.fnsdk.platform;

/**
 * Settings of the YYB channel. The ids and keys are placeholders to be replaced by the game's own.
 */
public class FNConfigYYB {
	/**
	 * Copied into FNConfig. LoginTest expects fngid to be this placeholder as it stands, so
	 * changing it breaks that test.
	 */
	public static String fn_gameId = "YOUR_FN_GAMEID";
	public static String fn_platformId = "YOUR_FN_PLATFORMID";
	public static String fn_platformTag = "yyb_YOUR_FN_PLATFORMTAG";

	/**
	 * These are mutable statics. A test that changes one must put it back afterwards, as PayTest
	 * does with notifyUrl.
	 */
	public static String qqAppId = "YOUR_QQ_APPID";
	public static String qqAppKey = "YOUR_QQ_APPKEY";
	public static String wxAppId = "YOUR_WX_APPID";
	public static String msdkKey = "YOUR_MSDK_KEY";
	public static String offerId = "YOUR_MIDAS_OFFERID";

	public static boolean isMTADebug = false;
	public static boolean isMidDebug = false;

	/** Midas environment: "test" (sandbox) or "release". */
	public static String env = "test";
	public static boolean logEnable = false;
	public static boolean isCanChange = false;
	public static boolean isDoPayAfterOrderSuc = false;
	public static boolean isTrusteeship = false;
	/** Where a paid order is posted to be delivered. */
	public static String notifyUrl = "YOUR_PAY_NOTIFY_URL";

	public static boolean isOpenGDTActivate = false;
	public static String gdt_uid = "YOUR_GDT_UID";
}
