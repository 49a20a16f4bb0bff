package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public enum eWechatScene {
	WechatScene_Session, WechatScene_Timeline
}
