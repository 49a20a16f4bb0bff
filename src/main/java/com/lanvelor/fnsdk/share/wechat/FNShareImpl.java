/*
 * Offers two share targets, friends and moments, sends link shares or local-image shares through
 * WGPlatform's Weixin calls, and then infers success by watching which activity is on top of the
 * task stack. init fills the target list, names and icons and must run before share. share wraps
 * the caller's listener in a WrapShareListener held in a static field, validates the request, and
 * doShare picks an eWechatScene, builds the thumbnail or image bytes and sends. After a send, a
 * Timer runs CheckStayInWXTask every 500 ms: reaching LauncherUI after the share screen reports
 * success, while returning to this app, leaving com.tencent.mm, or a 150-second timeout stops
 * polling without a result.
 */
package com.lanvelor.fnsdk.share.wechat;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eWechatScene;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 只支持本地图片、网络链接分享
public class FNShareImpl implements FNShareApi {
    public static String TO_WX_friends = "wechat_friends";
    public static String TO_WX_moments = "wechat_moments";

    private final List<String> mList = new ArrayList<String>();
    private final Map<String, String> mNames = new HashMap<String, String>();
    private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

    /**
     * This field is static and replaced on every share call, so a late result from an earlier
     * share goes to the newest wrapper.
     */
    public static FNShareListener mWeiXinShareListener;
    /**
     * This field is also static and is set before validation, so it holds the latest item even
     * when that share is then rejected.
     */
    public static FNShareItem mLastItem = null;


    private Activity mActivity = null;
    private Timer mTimer = null;
    private CheckStayInWXTask mTask = null;
    /**
     * Polling period in milliseconds, passed as the period to Timer.schedule.
     */
    private static final int CHECK_INTERVAL = 500;

    @Override
    public boolean isSurport(String name) {
        return mList.contains(name);
    }

    @Override
    public List<String> getSurportList() {
        return mList;
    }

    @Override
    public Bitmap getIcon(String name) {
        return mIcons.get(name);
    }

    @Override
    public String getName(String name) {
        return mNames.get(name);
    }

    @Override
    public void init(Activity activity) {
        mList.clear();
        mList.add(TO_WX_friends);
        mList.add(TO_WX_moments);

        mNames.clear();
        mNames.put(TO_WX_friends, "微信好友");
        mNames.put(TO_WX_moments, "微信朋友圈");

        mIcons.clear();
        mIcons.put(TO_WX_friends, ShareUtil.getShareIcon(activity, TO_WX_friends));
        mIcons.put(TO_WX_moments, ShareUtil.getShareIcon(activity, TO_WX_moments));
    }

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void share(Activity activity, String name, FNShareItem item, FNShareListener listener) {
        mActivity = activity;
        // The wrapper is built before validation, so even an unsupported name replaces the static
        // listener. The two validation failures below call the raw listener, so they skip the
        // wrapper's event logging and its first-result guard.
        mWeiXinShareListener = new WrapShareListener(name, listener);
        mLastItem = item;

        if (!isSurport(name)) {
            if (listener != null) {
                listener.onFail(item, "不支持分享到 " + name);
            }

            return;
        }

        if (item == null) {
            if (listener != null) {
                listener.onFail(item, "参数有误 item = " + item);
            }
            return;
        }

        // From here on the wrapper is used, so results from doShare are logged and forwarded at
        // most once.
        doShare(activity, name, item, mWeiXinShareListener);
    }

    private void doShare(Activity activity, String name, FNShareItem item, FNShareListener listener) {
        boolean send = false;

        // Timeline is the default, so a name matching neither key would go to moments; share has
        // already rejected such names.
        eWechatScene scene = eWechatScene.WechatScene_Timeline;
        if (TO_WX_moments.equals(name)) {
            scene = eWechatScene.WechatScene_Timeline;
        } else if (TO_WX_friends.equals(name)) {
            scene = eWechatScene.WechatScene_Session;
        }
        if (isNotEmpty(item.link)) {
            item.shareType = "link";
            // ShareUtil reduces thumbPath to fit 32k. A null or zero-length array gives a size of
            // 0, which triggers the fallback to the application icon.
            byte[] imgData = ShareUtil.getBitmapByteArrayFit32kForShareLink(activity, item.thumbPath);
            int imgDataSize = imgData == null || imgData.length <= 0 ? 0 : imgData.length;
            // 如果缩略图不存在，则使用应用icon
            if (imgDataSize <= 0) {
                // The fallback passes the icon resource id as a decimal string, or "" if the
                // package lookup failed.
                imgData = ShareUtil.getBitmapByteArrayFit32kForShareLink(activity, getApplicationIconId(activity));
                imgDataSize = imgData == null || imgData.length <= 0 ? 0 : imgData.length;
                // With no thumbnail data from either, the share fails instead of being sent.
                if (imgDataSize <= 0) {
                    // onFail receives null instead of item, so the wrapper logs "#fail" with an
                    // empty share type.
                    listener.onFail(null, "缩略图不存在: " + item.thumbPath);
                } else {
                    WGPlatform.WGSendToWeixinWithUrl(
                            scene,
                            item.title,
                            item.desc,
                            item.link,
                            "MSG_INVITE",
                            imgData,
                            imgDataSize,
                            "");
                    send = true;
                }
            } else {
                WGPlatform.WGSendToWeixinWithUrl(
                        scene,
                        item.title,
                        item.desc,
                        item.link,
                        "MSG_INVITE",
                        imgData,
                        imgDataSize,
                        "");
                send = true;
            }
        } else if (isNotEmpty(item.imageUrl)) {
            //分享不了
        } else if (isNotEmpty(item.imagePath)) {
            item.shareType = "image";
            // A missing file fails at once, with its path in the message, before any read is
            // attempted.
            if (!new File(item.imagePath).exists()) {
                listener.onFail(null, "分享图片不存在: " + item.imagePath);
                return;
            }
            byte[] imgData = ShareUtil.readByteFromFile(item.imagePath);
            int imgDataSize = imgData == null || imgData.length <= 0 ? 0 : imgData.length;
            // 如果大小超过1M则提示
            if (imgDataSize > 1024 * 1024) {
                listener.onFail(null, "分享图片过大,当前图片大小：" + imgDataSize / 1024 + "kb,请限制在1M以内");
            } else {
                WGPlatform.WGSendToWeixinWithPhoto(
                        scene,
                        "MSG_friend_exceed",
                        imgData,
                        imgDataSize
                );
                send = true;
            }
		} else if(isNotEmpty(item.desc)) {

		} else if(isNotEmpty(item.title)) {

		}

        // Only a real send logs "#start" and starts polling; the failure branches above report
        // through the listener instead.
        if (send) {

            SsjjFNLogManager.getInstance()
                    .sendEvent(mActivity,
                            "share",
                            name,
                            ((item == null ? "" : item.shareType) + "#start"));
            // This passes the static field rather than the listener parameter; the two are the
            // same object when doShare is called from share.
            startCheckStayInWX(activity, item, mWeiXinShareListener);
        }
    }

    private boolean isNotEmpty(String value) {
        return (value != null && value.trim().length() > 0);
    }

    private String getApplicationIconId(Context context) {
        String iconId = "";
        try {
            // Only info.icon is read.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // info.icon is an int resource id, converted to a string for ShareUtil.
            iconId = info.icon + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconId;
    }

    private void startCheckStayInWX(Activity activity, FNShareItem item, FNShareListener listener) {
        // Any earlier poll is cancelled first, so at most one timer belongs to this instance at a
        // time.
        cancelCheckStayInWX();

        // The task relies on getRunningTasks. Without GET_TASKS no polling starts, and this class
        // infers no success for the share.
        if (!ShareUtil.hasPermission(activity, Manifest.permission.GET_TASKS)) {
            LogUtil.i("start check stay cancel, no permission: " + Manifest.permission.GET_TASKS);
            return;
        }

        LogUtil.i("start check stay");

        mTimer = new Timer();
        mTask = new CheckStayInWXTask(activity, item, listener);
        // With a delay of 0, the first check runs immediately on the timer thread.
        mTimer.schedule(mTask, 0, CHECK_INTERVAL);
    }

    private void cancelCheckStayInWX() {
        LogUtil.i("cancel check stay");

        // Timer.cancel stops future runs but not a run already executing, which is why hasCancel
        // is also set on the task.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        if (mTask != null) {
            mTask.hasCancel = true;
        }

        mTask = null;
    }

    private class CheckStayInWXTask extends TimerTask {
        ActivityManager am;
        Activity activity;
        FNShareItem item;
        FNShareListener listener;
        boolean hasCancel = false;
        boolean hasOpenWXShareUI = false;
        /**
         * This value is in seconds and is multiplied by 1000 against elapsed milliseconds, so
         * polling ends after 150000 ms.
         */
        int CHECK_TIME_OUT = 150;
        long startTime = System.currentTimeMillis();

        CheckStayInWXTask(Activity activity, FNShareItem item, FNShareListener listener) {
            am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            this.activity = activity;
            this.item = item;
            this.listener = listener;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            if (hasCancel) {
                return;
            }

            // Only the top activity of the foremost task is inspected.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            // The share screen must be seen first. Once seen, hasOpenWXShareUI stays true for this
            // task, so later ticks can judge where the user went next.
            if ("com.tencent.mm.ui.transmit.SendAppMessageWrapperUI".equalsIgnoreCase(cn.getClassName())) {
                hasOpenWXShareUI = true;
            }

            if (hasOpenWXShareUI) {
                // Reaching LauncherUI after the share screen counts as success. The callback is
                // posted through runOnUiThread, which uses the Thread object only as a Runnable.
                if ("com.tencent.mm.ui.LauncherUI".equalsIgnoreCase(cn.getClassName())) {
                    //通知分享结果
                    cancelCheckStayInWX();
                    activity.runOnUiThread(new Thread() {
                        public void run() {
                            if (listener != null) {
                                listener.onSucceed(item);
                            }
                        }
                    });
                } else if (mActivity.getPackageName().equalsIgnoreCase(cn.getPackageName())) {
                    cancelCheckStayInWX();
                } else {
                    // Other screens inside com.tencent.mm keep polling; any other package stops
                    // polling without a result.
                    if (!"com.tencent.mm".equals(cn.getPackageName())) {
                        cancelCheckStayInWX();
                    }
                }
            }

            // The timeout is checked on every tick regardless of state, so polling ends within 150
            // seconds even if the share screen never appears.
            if (System.currentTimeMillis() - startTime > CHECK_TIME_OUT * 1000) {
                cancelCheckStayInWX();
            }
        }
    }

    private class WrapShareListener implements FNShareListener {
        FNShareListener listener;
        /**
         * This flag lets the wrapped listener see only the first of onSucceed, onFail or onCancel.
         * Later calls still cancel polling and log an event.
         */
        boolean hasCall = false;
        String name;

        WrapShareListener(String name, FNShareListener listener) {
            this.listener = listener;
            this.name = name;
            this.hasCall = false;
        }

        @Override
        public void onSucceed(FNShareItem item) {
            // The poll task itself calls onSucceed. Cancelling here is what stops the timer after
            // any result, whichever path reports it.
            cancelCheckStayInWX();
            SsjjFNLogManager.getInstance().sendEvent(mActivity, "share", name,
                    ((item == null ? "" : item.shareType) + "#succ"));
            if (!hasCall) {
                if (listener != null) {
                    listener.onSucceed(item);
                }
            }
            hasCall = true;
        }

        @Override
        public void onFail(FNShareItem item, String errMsg) {
            cancelCheckStayInWX();
            SsjjFNLogManager.getInstance().sendEvent(mActivity, "share", name,
                    ((item == null ? "" : item.shareType) + "#fail"));
            if (!hasCall) {
                if (listener != null) {
                    listener.onFail(item, errMsg);
                }
            }
            hasCall = true;
        }

        @Override
        public void onCancel(FNShareItem item) {
            cancelCheckStayInWX();
            SsjjFNLogManager.getInstance().sendEvent(mActivity, "share", name,
                    ((item == null ? "" : item.shareType) + "#cancel"));
            if (!hasCall) {
                if (listener != null) {
                    listener.onCancel(item);
                }
            }
            hasCall = true;
        }
    }


}
