package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public class TokenRet {
	public int type;
	public String value;

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
