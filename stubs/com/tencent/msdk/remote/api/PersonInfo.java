package com.tencent.msdk.remote.api;

/** Stand-in for Tencent MSDK (sign-in and share service, see README). */
public class PersonInfo {
	public String nickName;
	public String openId;
	public String gender;
	public String pictureSmall;
	public String pictureMiddle;
	public String pictureLarge;
	public String province;
	public String city;
}
