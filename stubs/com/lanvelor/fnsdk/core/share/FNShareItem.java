package com.lanvelor.fnsdk.core.share;

/** Stand-in for the SDK core's share item (outside code, see README). */
public class FNShareItem {
	public String title;
	public String desc;
	public String link;
	public String thumbPath;
	public String imageUrl;
	public String imagePath;
	public String shareType;
}
