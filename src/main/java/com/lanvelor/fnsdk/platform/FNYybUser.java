package com.lanvelor.fnsdk.platform;

/**
 * The signed-in YYB user with the tokens that pay needs.
 */
public class FNYybUser {
	/**
	 * In LoginTest the login ext has loginType 1 after a QQ login and 2 after a Weixin login.
	 */
	public int loginType;
	public String openId;
	public String pf;
	public String pfKey;
	public String qqAccessToken;
	public String qqPayToken;
	public String wxAccessToken;
	public String wxRefreshToken;
}
