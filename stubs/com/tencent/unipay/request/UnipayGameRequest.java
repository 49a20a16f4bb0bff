package com.tencent.unipay.request;

/** Stand-in for Tencent Midas (billing, see README). */
public class UnipayGameRequest {
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String acctType;
	public int resId;
	public boolean isCanChange;
	public String saveValue;
}
