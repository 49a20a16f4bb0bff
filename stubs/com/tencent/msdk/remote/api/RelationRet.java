package com.tencent.msdk.remote.api;

import java.util.Vector;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public class RelationRet {
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
