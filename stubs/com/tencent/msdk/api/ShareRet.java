package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public class ShareRet {
	public int flag;
	public int platform;
	public String desc = "";
}
