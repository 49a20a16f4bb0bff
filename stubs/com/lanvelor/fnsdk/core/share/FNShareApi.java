package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/** Stand-in for the SDK core's share provider interface (outside code, see README). */
public interface FNShareApi {
	boolean isSurport(String name);

	List<String> getSurportList();

	Bitmap getIcon(String name);

	String getName(String name);

	void init(Activity activity);

	void release(Activity activity);

	void share(Activity activity, String name, FNShareItem item, FNShareListener listener);
}
