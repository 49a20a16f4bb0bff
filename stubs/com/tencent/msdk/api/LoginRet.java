package com.tencent.msdk.api;

import java.util.Vector;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public class LoginRet {
	public int flag;
	public String desc = "";
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public Vector<TokenRet> token = new Vector<TokenRet>();
}
