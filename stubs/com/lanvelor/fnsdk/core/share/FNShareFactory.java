package com.lanvelor.fnsdk.core.share;

/** Stand-in for the SDK core's share item factory (outside code, see README). */
public class FNShareFactory {
	public static FNShareItem createLink(String title, String desc, String url, String thumbPath) {
		FNShareItem item = new FNShareItem();
		item.title = title;
		item.desc = desc;
		item.link = url;
		item.thumbPath = thumbPath;
		return item;
	}
}
