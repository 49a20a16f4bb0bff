package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README): carries nothing here. */
public class CardRet {
}
