package com.tencent.unipay.plugsdk;

/** Stand-in for Tencent Midas (billing, see README). */
public class UnipayResponse {
	public int resultCode;
	public int payChannel;
	public int payState;
	public int provideState;
	public int realSaveNum;
	public String resultMsg = "";
	public String extendInfo = "";
}
