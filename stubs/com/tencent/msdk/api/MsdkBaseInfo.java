package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String msdkKey;
	public String offerId;
}
