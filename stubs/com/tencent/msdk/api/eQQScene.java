package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public enum eQQScene {
	QQScene_QZone, QQScene_Session
}
