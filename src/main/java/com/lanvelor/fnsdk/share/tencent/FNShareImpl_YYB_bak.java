/*
 * Exposes two QQ share targets, keyed by TO_QQ_friends and TO_QQ_zone, through the FNShareApi
 * lookup methods, and forwards share requests to WGPlatform.WGSendToQQ. init must run first
 * because it fills the target list, display names and icons; before that, isSurport rejects every
 * name and the name and icon lookups return null. share stores the listener in a static field and
 * checks the target name and the item. doShare then maps the key to an eQQScene and sends when the
 * item has a link or an image URL. Within this class the listener only ever receives onFail.
 */
package com.lanvelor.fnsdk.share.tencent;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl_YYB_bak implements FNShareApi
{
	/**
	 * These keys are public static and non-final, so other code can reassign them; init and
	 * doShare read whatever values they hold at call time.
	 */
	public static String TO_QQ_friends = "qq_friends";
	public static String TO_QQ_zone = "qq_zone";
	
	private final List<String> mList = new ArrayList<String>();
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
    /**
     * This field is static, so each share call replaces the listener held for any earlier share in
     * the same process, even when the call is then rejected.
     */
    public static FNShareListener mQQShareListener;
    
    private Activity mActivity = null;

	@Override
	public boolean isSurport(String name)
	{
		return mList.contains(name);
	}

	@Override
	public List<String> getSurportList()
	{
		return mList;
	}

	@Override
	public Bitmap getIcon(String name)
	{
		return mIcons.get(name);
	}

	@Override
	public String getName(String name)
	{
		return mNames.get(name);
	}

	@Override
	public void init(Activity activity)
	{
		mList.clear();
		mList.add(TO_QQ_friends);
		mList.add(TO_QQ_zone);
		
		mNames.clear();
		mNames.put(TO_QQ_friends, "QQ好友");
		mNames.put(TO_QQ_zone, "QQ空间");
		
		mIcons.clear();
		mIcons.put(TO_QQ_friends, ShareUtil.getShareIcon(activity, TO_QQ_friends));
		mIcons.put(TO_QQ_zone, ShareUtil.getShareIcon(activity, TO_QQ_zone));
	}
	
	@Override
	public void release(Activity activity)
	{
	}

	@Override
	public void share(Activity activity, String name, FNShareItem item, FNShareListener listener)
	{
		mActivity = activity;
	    mQQShareListener = listener;
		// The target check runs before the null-item check, so an unsupported name with a null
		// item reports the unsupported-target message.
		if(!isSurport(name))
		{
			if(listener != null)
			{
				listener.onFail(item, "不支持分享到 " + name);
			}
			
			return;
		}
		
		if(item == null)
		{
			if(listener != null)
			{
				listener.onFail(item, "参数有误 item = " + item);
			}
			return;
		}
		
		doShare(activity, name, item, listener);
	}

	private void doShare(Activity activity, String name, FNShareItem item, FNShareListener listener)
	{		
		// QZone is the default, so a name matching neither key would keep it; share has already
		// rejected names that are not in mList.
		eQQScene scene = eQQScene.QQScene_QZone;
		if(TO_QQ_friends.equals(name))
		{
			scene = eQQScene.QQScene_Session;
		}
		else if(TO_QQ_zone.equals(name))
		{
			scene = eQQScene.QQScene_QZone;
		}
		
		
		// Both branches make the same call; a link share without imageUrl passes a length of 0.
		if(isNotEmpty(item.link))
		{
			WGPlatform.WGSendToQQ(scene, item.title, item.desc, item.link, item.imageUrl, item.imageUrl == null ? 0 : item.imageUrl.length());
		}
		else if(isNotEmpty(item.imageUrl))
		{
			WGPlatform.WGSendToQQ(scene, item.title, item.desc, item.link, item.imageUrl, item.imageUrl.length());
		}
		else if(isNotEmpty(item.imagePath) || isNotEmpty(item.desc) || isNotEmpty(item.title)) {
		}

	}

	//========================= 以下是工具方法 =========================
	
	
	public static boolean isNotEmpty(String value)
	{
		// A string of only whitespace counts as empty, so " " does not select a send branch in
		// doShare.
		return (value != null && value.trim().length() > 0);
	}
	
	
}
