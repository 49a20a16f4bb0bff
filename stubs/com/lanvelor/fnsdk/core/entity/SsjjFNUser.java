package com.lanvelor.fnsdk.core.entity;

/** Stand-in for the SDK core's user (outside code, see README). */
public class SsjjFNUser {
	public String uid;
	public String name;
	public String ext;
}
