package com.lanvelor.fnsdk.core;

/** Stand-in for the SDK core's exception (outside code, see README). */
public class SsjjFNException extends Exception {
}
