/*
 * Bridges a Unity game to Android services: Unity's calls are passed on to the platform SDK (init,
 * update check, login, payment, share, exit), to a speech recognizer whose PCM recordings become
 * AMR files and Base64 text, and to native helpers for device info, battery, clipboard,
 * notifications and an edit box dialog. Results go back through
 * AndroidCallbackUnity.getInstance().Callback as an event name plus one string, often fields
 * joined by Separator or Separator2. Most public methods post their work with runOnUiThread, while
 * edit box requests go through the static handler built in onCreate, so onCreate must run first.
 * startRecognizerfunc and stopRecord use mspeech, which only initfunc creates.
 */
package com.sy4399.hl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.sy4399.hl.notify.EventManager;
import com.sy4399.hl.speech.setting.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Extends UnityPlayerActivity, so the engine runs inside this activity and
 * UnityPlayer.currentActivity is what most SDK calls below receive.
 */
public class MainActivity extends UnityPlayerActivity{
	
	private static final String TAG = "FNSDKUnity";
	/**
	 * Joins the name, uid and ext fields of the LoginComplete and SwitchUserComplete payloads, so
	 * Unity must split on this same literal.
	 */
	private static final String Separator = "huanling#!#";
	/**
	 * A one-character string holding the char with code 1, placed between url and qrcode in
	 * InvokeCallback and between each name and flag in SdkInitSupprotFunction.
	 */
	private static final String Separator2 = Character.toString((char)1);
	
	/**
	 * Starts as true, so toasts appear until setDebug turns it off; toast is the only reader.
	 */
	private Boolean mIsDebug = true;
	/**
	 * Null until a login or switch-user callback sets it, and copied into every product that pay
	 * builds.
	 */
	private String mUid ;
	private BroadcastReceiver batteryLevelRcvr;
	/**
	 * Zero means no pause has happened yet, and onResume then reports an elapsed time of 0.
	 */
	private long pauseTime = 0;
	
	
	
	/**
	 * Lets setNotify run initNotify lazily, once per activity instance.
	 */
	private boolean isInitNotify = false;
	
	
	//语音识别
	private static Handler handler;
	Cocos2dxEditBoxDialog showdialog;
	/**
	 * True from onBeginOfSpeech until the end of speech, an error or the last result; while it is
	 * set, playMusic returns at once, so playback does not start during recording.
	 */
	private boolean VoiceLock = false;
	public SpeechRecognizer mspeech;
	private MediaPlayer mMediaPlayer;
	private String voicename = "";
	/**
	 * Computed once at class load; every .pcm and .amr file below is MEDIA_DIR + name + extension,
	 * and cleanMedia empties this folder.
	 */
	private static String MEDIA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "huanling" + "/media/";
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Set before initFNSDK so getContext returns this activity from here on.
		context = this;
		initFNSDK();
		monitorBatteryState();
		//********讯飞SDK初期化
		SpeechUtility.createUtility(getApplicationContext(), "appid="+"YOUR_IFLYTEK_APPID");

		// Runs on a background thread on each creation, removing audio files left in MEDIA_DIR by
		// earlier sessions.
		cleanMedia();
		//*******界面刷新Handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					showeditBoxMessage(msg);
					break;
				case 2:
					resetEditBoxMessage(msg);
				default:break;
				}
			}
		};
	}
	/**
	 * Null before onCreate runs, so getContext returns null until then.
	 */
	private static Context context=null;
	public static Context getContext(){
		return context;
	}
	
	
	
	
	public void setDebug(String isDebug) {
		// Any text other than "true", in any letter case, turns debug off; a null argument throws
		// NullPointerException.
		if(isDebug.equalsIgnoreCase("true")){
			mIsDebug = true;
		}else {
			mIsDebug = false;
		}
	}
	
	public void setAndroidCallbackUnityObjectName(String gameObjectName) {
		AndroidCallbackUnity.getInstance().Init(gameObjectName);
	}

	public void initFNSDK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On success the user listener is registered before the update check starts; on
				// failure Unity gets SdkInitFailed with the SDK's message.
				SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener() {
					
					@Override
					public void onSucceed() {
						setUserListener();
						checkUpdate();
						log("初始化成功");
					}
					
					@Override
					public void onFailed(String msg) {
						AndroidCallbackUnity.getInstance().Callback("SdkInitFailed", msg);
						log("初始化失败");
					}
				});
				
				// Runs right after init is requested, without waiting for its outcome, so the
				// share module is set up even when SDK init fails.
				FNShare.getInstance().init(UnityPlayer.currentActivity);
			}
		});
	}
	
	/**
	 * onNewIntent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each lifecycle override calls super first and then the matching SDK method, so the SDK
		// sees the same lifecycle and result events as this activity.
		SsjjFNSDK.getInstance().onNewIntent(intent);
	}
	
	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SsjjFNSDK.getInstance().onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		long resumeTime = System.currentTimeMillis();
		Log.i(TAG, "onResume:"+resumeTime);
		SsjjFNSDK.getInstance().onResume();
		long passTime = 0;
		if(pauseTime > 0){
			// Elapsed time in milliseconds; for example a pause at 10000 and a resume at 13500
			// send "3500" with GameResume.
			passTime = resumeTime - pauseTime;
		}
		AndroidCallbackUnity.getInstance().Callback("GameResume", Long.toString(passTime));
		// Any input dialog still open is closed on resume, and Unity gets CanelInput if one was
		// open.
		hideditBoxMessage();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SsjjFNSDK.getInstance().onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjFNSDK.getInstance().onRestart();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stored so the next onResume can report how long the game was paused.
		pauseTime = System.currentTimeMillis();
		Log.i(TAG, "onPause:"+pauseTime);
		SsjjFNSDK.getInstance().onPause();
		AndroidCallbackUnity.getInstance().Callback("GamePause", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SsjjFNSDK.getInstance().onDestroy();
		// Undoes the registration made by monitorBatteryState in onCreate; the two must stay
		// paired.
		unregisterReceiver(batteryLevelRcvr);
	}

	/**
	 * Every update outcome reports a fixed status under CheckUpdateCallback, except the two cancel
	 * cases, which send nothing and exit the app through releaseSDKAndExitApp.
	 */
	private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
		@Override
		public void onNotSDCard() {
			String msg = "未发现SD卡";
			log(msg);
			toast(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "NotSDCard");
		}
		@Override
		public void onNotNewVersion() {
			// Unlike the other outcomes this one logs without a toast.
			String msg = "未发现新版本";
			log(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "NotNewVersion");
		}
		@Override
		public void onNormalUpdateLoading() {
			String msg = "普通更新加载中...";
			log(msg);
			toast(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "NormalUpdateLoading");
		}
		@Override
		public void onNetWorkError() {
			String msg = "检查更新网络错误";
			log(msg);
			toast(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "NetWorkError");
		}
		@Override
		public void onForceUpdateLoading() {
			String msg = "强制更新加载中...";
			log(msg);
			toast(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "ForceUpdateLoading");
		}
		@Override
		public void onException(String msg) {
			// The SDK's message is replaced by fixed text, so Unity only learns that an exception
			// happened, not its cause.
			msg = "更新异常";
			log(msg);
			toast(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "Exception");
		}
		@Override
		public void onCheckVersionFailure() {
			String msg = "检测版本失败";
			log(msg);
			toast(msg);
			AndroidCallbackUnity.getInstance().Callback("CheckUpdateCallback", "CheckVersionFailure");
		}
		@Override
		public void onCancelNormalUpdate() {
			String msg = "用户取消普通更新";
			log(msg);
			toast(msg);
			releaseSDKAndExitApp();
		}
		@Override
		public void onCancelForceUpdate() {
			String msg = "用户取消强制更新";
			log(msg);
			toast(msg);
			releaseSDKAndExitApp();
		}
	};

	public void checkUpdate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				// Also called automatically from the init success callback.
				SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, mSsjjFNUpdateListener);
			}
		});
	}

	/**
	 * Each log method forwards its strings to the matching SDK call unchanged, on the UI thread.
	 */
	public void logLoginFinish(final String uid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logLoginFinish(uid);
			}
		});
	}

	public void logSelectServer(final String roleLevel,final String userName,final String serverId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName,serverId);
			}
		});
	}

	public void logCreateRole(final String roleId,final String roleName,final String serverId,final String serverName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
			}
		});
	}

	public void logEnterGame(final String roleId,final String roleName,final String roleLevel,final String serverId,final String serverName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
			}
		});
	}

	public void logRoleLevel(final String roleLevel,final String serverId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
			}
		});
	}

	public void setUserListener() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
					
					@Override
					public void onLoginSucceed(SsjjFNUser user) {
						String msg = "";
						// With name "a", uid "7" and ext "x" the payload is "name=a" + Separator +
						// "uid=7" + Separator + "ext=x".
						msg += "name="+ user.name;
						msg += Separator+ "uid=" + user.uid;
						msg += Separator+ "ext=" + user.ext;
						// The uid is stored before Unity is told, so a pay request sent in reply
						// carries the new uid.
						mUid = user.uid;
						AndroidCallbackUnity.getInstance().Callback("LoginComplete", msg);
						log(msg);
					}
					
					@Override
					public void onLoginFailed(String msg) {
						AndroidCallbackUnity.getInstance().Callback("LoginError", msg);
					}
					
					@Override
					public void onLoginCancel() {
						AndroidCallbackUnity.getInstance().Callback("LoginCancel", "");
						toast("登录取消");
					}
					
					@Override
					public void onSwitchUser(SsjjFNUser user) {
						log("切换账号成功");
						String msg = "";
						msg += "name=" + user.name;
						msg += Separator + "uid=" + user.uid;
						msg += Separator + "ext=" + user.ext;
						mUid = user.uid;
						AndroidCallbackUnity.getInstance().Callback("SwitchUserComplete", msg);
						log(msg);
					}
					
					@Override
					public void onLogout() {
						AndroidCallbackUnity.getInstance().Callback("LoginOutSuccess", "注销成功");
						toast("注销成功");
					}
					
					// A logout exception is only logged; Unity gets no event for it.
					@Override
					public void onLogoutException(String msg) {
						log("注销异常");
					}
				});
				
				
			}
		});
	}

	public void login() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
			}
		});
	}

	public void switchUser() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				// Switch user, logout and the show or hide calls act only when the SDK reports the
				// feature as supported, and otherwise do nothing and send nothing.
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser)){
					SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout)){
					SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void pay(final String productName,final String productDesc,final String price,
			final String productCount,final int rate,final String productId,final String coinName,
			final String serverId,final String roleName,final String roleId,final String level,final String callbackInfo){
		runOnUiThread(new Runnable() {
			public void run()
			{
				// The product is built on the UI thread and takes its uid from mUid, not from the
				// caller.
				final SsjjFNProduct info = new SsjjFNProduct();
				info.uid = mUid;
				info.productName = productName;
				info.productDesc = productDesc;
				info.price = price;
				info.productCount = productCount;
				info.rate = rate;
				info.productId = productId;
				info.coinName = coinName;
				info.callbackInfo = callbackInfo;
				
				info.serverId = serverId;
				info.roleName = roleName;
				info.roleId = roleId;
				info.level = level;

				SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener() {
					
					@Override
					public void onSucceed() {
						// Only success reaches Unity, carrying back the callbackInfo given to pay;
						// failure and cancel only toast, and toasts show only in debug mode.
						AndroidCallbackUnity.getInstance().Callback("SdkPaySuccess", info.callbackInfo);
						toast("订单成功");
					}
					
					@Override
					public void onFailed(String errorMsg) {
						toast("订单失败 " + errorMsg);
					}
					
					@Override
					public void onCancel() {
						toast("订单取消 ");
					}
				});
			}
		});
	}

	public void showExitDialog(){
		runOnUiThread(new Runnable() {
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)){
					SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
						
						@Override
						public void onExit() {
							releaseSDKAndExitApp();
						}
						
						// Cancel leaves the dialog closed and the game running.
						@Override
						public void onCancel() {
							
						}
					});
				}else{
					// Unlike the other feature checks, this one tells Unity when the platform
					// dialog is missing.
					AndroidCallbackUnity.getInstance().Callback("ShowExitDialogFailed", "");
				}
			}
		});
	}
	
	public void releaseSDKAndExitApp() {
		runOnUiThread(new Runnable() {
			public void run() {			
				// Share resources are released before SDK exit, and the process ends only inside
				// onCompleted, so without that callback the app keeps running.
				FNShare.getInstance().release(UnityPlayer.currentActivity);
				SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
					
					@Override
					public void onCompleted() {
						log("SDK释放完资源，游戏可以退出");
						finish();
						// finish alone would leave the process alive; killProcess ends it after
						// the activity is closed.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		});
	}

	public void showUserCenter(){
		runOnUiThread(new Runnable() {
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showUserCenter)){
					SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
				}
			}
		});
	}
	
	public void showGameCenter(){
		runOnUiThread(new Runnable() {
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showGameCenter)){
					SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void showBBS(){
		runOnUiThread(new Runnable() {
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showBBS)){
					SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void showFloatBar(){
		runOnUiThread(new Runnable() {
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar)){
					SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void hideFloatBar(){
		runOnUiThread(new Runnable() {
			public void run() {			
				if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar)){
					SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void invoke(final String uid,final String roleId,final String roleName,final String roleLevel,final String serverId,final String serverName,final String callbackInfo ){
		runOnUiThread(new Runnable() {
			public void run() {	
				Log.i(TAG, "invoke");
				// Seven named values go to the SDK function "getShareUrl"; both outcomes reach
				// Unity as InvokeCallback, with a success payload of url + Separator2 + qrcode and
				// the SDK's message otherwise.
				SsjjFNParams params = new SsjjFNParams();
				params.add("uid", uid);
				params.add("roleId", roleId);
				params.add("roleName", roleName);
				params.add("roleLevel", roleLevel);
				params.add("serverId", serverId);
				params.add("serverName", serverName);
				params.add("callbackInfo", callbackInfo);
				
				SsjjFNSDK.getInstance().invoke(MainActivity.this, "getShareUrl", params, new SsjjFNListener() {

					@Override
					public void onCallback(int code, String msg, SsjjFNParams data) {
						if(code == 0){
							Log.i(TAG, "invokeSuccess");
							String url = data.get("url");
							String qrcode = data.get("qrcode");
							AndroidCallbackUnity.getInstance().Callback("InvokeCallback", url + Separator2 + qrcode);
						}else{
							Log.i(TAG, "invokeFailed");
							AndroidCallbackUnity.getInstance().Callback("InvokeCallback", msg);
						}
						
					}
				});
			}
		});
	}

	public void shareWebPage(final String title,final String desc,final String url,final int shareType) {
		runOnUiThread(new Runnable() {
			public void run() {				
				Log.i(TAG, "shareWebPage:"+title+" "+desc+" "+url);
				FNShareItem item = FNShareFactory.createLink(title, desc, url, "R.drawable.share_icon");
				FNShareListener shareListener = new FNShareListener() {
					
					@Override
					public void onSucceed(FNShareItem fnShareItem) {
						Log.i(TAG, "shareWebPage:Succeed");
						AndroidCallbackUnity.getInstance().Callback("ShareWebPageCallback", "Succeed");
					}
					
					@Override
					public void onFail(FNShareItem fnShareItem, String msg) {
						Log.i(TAG, "shareWebPage:Fail:"+msg);
						AndroidCallbackUnity.getInstance().Callback("ShareWebPageCallback", "Fail");
					}
					
					@Override
					public void onCancel(FNShareItem fnShareItem) {
						Log.i(TAG, "shareWebPage:Cancel");
						AndroidCallbackUnity.getInstance().Callback("ShareWebPageCallback", "Cancel");
					}
				};
				
				// Type 1 shares to friends and type 2 to moments; any other value builds the item
				// and listener but shares nothing and sends no callback.
				if(shareType == 1){
					FNShare.getInstance().share(MainActivity.this, "wechat_friends", item, shareListener);
				}else if(shareType == 2){
					FNShare.getInstance().share(MainActivity.this, "wechat_moments", item, shareListener);
				}
				
			}
		});
	}

	public void initSupportFuncCallBackUnity(){
		 runOnUiThread(new Runnable() {
				public void run() {
					String[] funcs = new String[]{
							SsjjFNTag.FUNC_hideFloatBar,
							SsjjFNTag.FUNC_logout,
							SsjjFNTag.FUNC_showBBS,
							SsjjFNTag.FUNC_showFloatBar,
							SsjjFNTag.FUNC_showGameCenter,
							SsjjFNTag.FUNC_showPlatformExitDialog,
							SsjjFNTag.FUNC_showUserCenter,
							SsjjFNTag.FUNC_switchUser,
					};
					String msg = "";
					// All but the last function add name, Separator2, flag, Separator2; the last
					// is appended without a trailing separator. With two functions A and B the
					// result is A, true, B, false joined by Separator2.
					for(int i = 0;i < funcs.length-1;i++){
						boolean result = SsjjFNSDK.getInstance().isSurportFunc(funcs[i]);
						if(result){
							msg += funcs[i] + Separator2+ "true"+Separator2;
						}else{
							msg += funcs[i] + Separator2+ "false"+Separator2;
						}
					}
					
					boolean result = SsjjFNSDK.getInstance().isSurportFunc(funcs[funcs.length-1]);
					if(result){
						msg += funcs[funcs.length-1] + Separator2+ "true";
					}else{
						msg += funcs[funcs.length-1] + Separator2+ "false";
					}
					
					AndroidCallbackUnity.getInstance().Callback("SdkInitSupprotFunction", msg);
					log(msg);
				}
		});
	}
	

	private void initNotify() {
		Log.i(TAG, "initNotify");
		// Saves the current time under loginTime in preferences named after the package; commit
		// writes it before EventManager.initNotify runs.
		SharedPreferences.Editor sharedata = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
		sharedata.putLong("loginTime", System.currentTimeMillis());
        sharedata.commit(); // 保存当前时间
        
		EventManager.initNotify(this);
		isInitNotify = true;
	}
	
	public void setNotify(int id,boolean isClose) {
		// The first call does the notification setup; later calls go straight to
		// EventManager.setNotify with the id and flag unchanged.
		if(!isInitNotify){
			initNotify();
		}
		Log.i(TAG, "setNotify:"+id+" "+isClose);
		EventManager.setNotify(MainActivity.this, id, isClose);
	}
	
	private void monitorBatteryState() {
		// Battery changes are a sticky broadcast, so the receiver also gets the last known state
		// soon after registering, not only later changes.
		batteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);  
				int isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING?1:0;
				// Payload is charging,level,scale, for example "1,45,100" while charging at 45 of
				// 100; missing extras show as -1, and a full battery reports 0 because only the
				// charging status maps to 1.
				String msg = isCharging + "," + level + "," + scale;
				Log.i(TAG, msg);
				AndroidCallbackUnity.getInstance().Callback("BatteryState", msg);
			}
		};
		this.registerReceiver(batteryLevelRcvr, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	/**
	 * 拍照
	 * @param type 
	 *        类型
	 * @param outputX 
	 *        输出宽度
	 * @param outputY
	 *        输出高度
	 */
	public void getPhonePhoto(String type,int outputX,int outputY){
		// The three values travel as extras named type, outputX and outputY; this method returns
		// at once and does not wait for a result.
		Intent intent = new Intent(MainActivity.this, TakePhotoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		startActivity(intent);
	}
	
	private void log(String msg) {
		// Every line of a multi-line message gets the prefix, so "a\nb" logs as two prefixed
		// lines; null is logged as the text "null".
		Log.i(TAG, "fnsdk: [demo]: " + (msg == null ? "null" : msg.replace("\n", "\nfnsdk: [demo]: ")));
	}

	/**
	 * 调试模式下弹出提示
	 */
	private void toast(final String msg) {
		// The Thread object is only used as a Runnable and never started; mIsDebug is read when
		// the toast runs on the UI thread, not when toast is called.
		runOnUiThread(new Thread() {
			public void run() {
				if (mIsDebug) {
					Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//**************************以下为语音识别功能**************************//
	//初始化函数，Unity端使用时要先调用此方法。
	public void initfunc() {
		// 初始化识别无UI识别对象
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面
		log("huan ling init 1");
		// Each call creates a new recognizer and, through initMediaplayer, releases any earlier
		// player before making a fresh one.
		mspeech = SpeechRecognizer.createRecognizer(this.getApplicationContext(), mInitListener);
		initMediaplayer();
		log("init success");
	}
	
	/**
	 * 初始化监听。
	 */
	public InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	
	/***
	 * 播放录音文件
	 * @param path 录音文件名（不含扩展名）
	 */
	public void playMusic(String path){
		try {
			if(VoiceLock) {
				log("1#####Mediaplay + VoiceLock is " + VoiceLock);
				return;
			} else {
				// The player is created here if initfunc never ran, so playback works without
				// speech setup.
				if (mMediaPlayer == null)
					mMediaPlayer = new MediaPlayer();
				mMediaPlayer.reset();
				// path is a bare name; the file played is MEDIA_DIR + path + ".amr", as written by
				// pcm2amr or strToFile.
				mMediaPlayer.setDataSource(MEDIA_DIR + path + ".amr");
				mMediaPlayer.prepare();
				log("开始播放录音1");
				mMediaPlayer.start();
				mMediaPlayer.setLooping(false);
			}
		} catch (IOException e) {
			// A missing or unreadable file is only printed; Unity gets no event.
			e.printStackTrace();
		}
	}
	
	/***
	 * 语音录入
	 * @param fileName 录入名
	 */
	public void startRecognizerfunc(String fileName){
		// Kept so that the final result in mRecoListener can convert this same recording through
		// startTalk.
		voicename = fileName;
		String path = MEDIA_DIR + fileName + ".pcm";
		setParam(path);
		// A nonzero return code is only logged; Unity is not told that listening failed to start.
		int ret = mspeech.startListening(mRecoListener);
		if (ret != 0) {
			log("听写失败,错误码：" + ret);
		} else {
			log("请开始说话");
		}
	}
	
	/**
	 * Resets and releases any existing player before making a new one, so its native resources are
	 * freed.
	 */
	private void initMediaplayer(){
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
	}
	
	/** 听写监听器。 */
	private RecognizerListener mRecoListener = new RecognizerListener() {

		// 听写结果回调接口；
		// 完整的识别内容是多次结果的累加；
		// isLast 等于true 时会话结束。
		public void onResult(RecognizerResult results, boolean isLast) {
			log(JsonParser.parseIatResult(results.getResultString()));
			Messagestr += JsonParser.parseIatResult(results.getResultString());
			if (isLast) {
				AndroidCallbackUnity.getInstance().Callback("VoiceMessage", Messagestr);
				VoiceLock = false;
				log("1#####msg + VoiceLock is " + VoiceLock);
				log(Messagestr);
				Messagestr = "";
				startTalk(voicename);
			}

		}

		// 会话发生错误回调接口
		public void onError(SpeechError error) {
			// Unity receives the error text as VoiceTip; startTalk is not called, so the .pcm file
			// stays until cleanMedia runs at the next creation.
			log(error.getPlainDescription(true));
			VoiceLock = false;
			log("1#####error + VoiceLock is " + VoiceLock);
			AndroidCallbackUnity.getInstance().Callback("VoiceTip", error.getPlainDescription(true));
		}

		// 开始录音
		public void onBeginOfSpeech() {
			// Any playback is stopped and reset before the lock is set, so recording and playback
			// do not overlap.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			VoiceLock = true;
			log("1#####begin + VoiceLock is " + VoiceLock);
		}

		// 音量变化
		public void onVolumeChanged(int volume) {
		}

		// 结束录音
		public void onEndOfSpeech() {
			VoiceLock = false;
			log("1#####end + VoiceLock is " + VoiceLock);
		}

		// 扩展用接口
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	public void setParam(String path) {
		// 设置语言
		mspeech.setParameter("language", "zh_cn");
		// 设置语言区域
		mspeech.setParameter("accent", "mandarin");
		// 设置采样率
		mspeech.setParameter("sample_rate", "8000");
		// 设置录音超时时间
		mspeech.setParameter("speech_timeout", "15000");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mspeech.setParameter("vad_bos", "15000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mspeech.setParameter("vad_eos", "15000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mspeech.setParameter("asr_ptt", "0");
		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mspeech.setParameter("asr_audio_path", path);
	}
	
	public void stopRecord() {
		// Ends capture; results still arrive through mRecoListener, and the last one triggers
		// startTalk.
		mspeech.stopListening();
	}

	/**
	 * Collects partial recognition text between onResult calls; cleared after the last result.
	 */
	private String Messagestr = "";
	/** 将录音转为amr文件，并把时长和转码字符串回传给Unity。 */
	public void startTalk(String fileName) {
		log("change file");
		// 将pcm文件转存为amr文件
		log("开始转换");
		try {
			// The .pcm file is deleted only after conversion succeeds; if pcm2amr throws, neither
			// amrFileTime nor VoiceFlieStr is sent.
			String path = MEDIA_DIR + fileName + ".pcm";
			pcm2amr(path);
			log("转换成功");
			File file = new File(MEDIA_DIR + fileName + ".pcm");
			file.delete();
			log("change file to string");
			// fileToStr returns "" on failure, and that empty string is still sent as
			// VoiceFlieStr.
			String mediastr = fileToStr(MEDIA_DIR + fileName + ".amr");
			log(mediastr);
			File amrfile = new File(MEDIA_DIR + fileName + ".amr");
			// Milliseconds are rounded up to whole seconds: 2999 gives 3 and 3020 gives 4.
			int filetime = (int)Math.ceil((double)getAmrDuration(amrfile)/1000);
			log(String.valueOf(filetime) + "t-ime");					
			// Unity receives the duration before the Base64 text.
			AndroidCallbackUnity.getInstance().Callback("amrFileTime", String.valueOf(filetime));
			AndroidCallbackUnity.getInstance().Callback("VoiceFlieStr", mediastr);
			log("change filr to string success");
		} catch (IOException e) {
			log("errorFailed to convert amr File:" + e.getMessage());
		}
	}
	
	/**
	 * 将录音的转码字符串保存为amr文件
	 * @param filestr 录音的转码字符串
	 * @param name 保存转码后的amr文件名
	 */
	public void strToPlay(String filestr,String name){
		// Saves the Base64 text as MEDIA_DIR + name + ".amr" so playMusic(name) can play it; the
		// returned path is ignored here.
		log("changemusic");
		strToFile(filestr, name);
	}
	
	public static long getAmrDuration(File file) throws IOException {
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			// Starts at 6 to skip the 6-byte header that pcm2amr writes before the frames.
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];// 初始数据值
			// A frame that runs past the end of the file is still counted, since only its first
			// byte is read.
			while (pos < length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// Reached only when a read inside the file comes back short. This replaces the
					// -1 start value with a size-based figure of (length - 6) / 650, and the frame
					// time is then added on top of it.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// The mask keeps the index in 0..15, inside the 16-entry table, even for negative
				// bytes; for example 0x3C gives index 7, so pos advances by packedSize[7] + 1,
				// that is 32.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			// Each frame covers 20 ms. For example, 150 frames give 3000, added to whatever
			// duration already holds (-1 after a file read to its end, so 2999).
			duration += frameCount * 20;// 帧数*20
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}

	public void pcm2amr(String pcmFileName) throws IOException {
		InputStream inStream = new FileInputStream(pcmFileName);
		AmrInputStream aStream = new AmrInputStream(inStream);
		log("文件初始化成功");
		// createNewFile does nothing when the file exists, and FileOutputStream then truncates it,
		// so an old .amr of the same name is replaced.
		File file = new File(pcmFileName.replace(".pcm", ".amr"));
		file.createNewFile();
		OutputStream out = new FileOutputStream(file);
		int len = 0;
		byte[] x = new byte[1024];
		// 写入AMR文件头 "#!AMR\n"
		out.write(0x23);
		out.write(0x21);
		out.write(0x41);
		out.write(0x4D);
		out.write(0x52);
		out.write(0x0A);
		while (true) {
			len = aStream.read(x);
			// 0 means the encoder has no output yet; the end is -1.
			if (len < 0) {
				break;
			} else {
				out.write(x, 0, len);
			}
		}
		log("文件1转化成功");
		out.close();
		aStream.close();
	}
	
	/** 
    * 传入文件路径，转化为Base64字符串，失败时返回空串
    */  
    static String fileToStr(String filePath){
        try {  
            File file=new File(filePath);  
            FileInputStream inputStream=new FileInputStream(file);  
            byte[] bytes=new byte[1024];  
            int leng;  
            ByteArrayOutputStream baos=new ByteArrayOutputStream();  
            while ((leng=inputStream.read(bytes))!=-1) {  
                baos.write(bytes, 0, leng);  
            }  
            String content=Base64.encode(baos.toByteArray());  
            inputStream.close();  
            baos.close();  
            return content;  
        } catch (Exception e) {  
        	return "";
        }  
  
    } 
    
    /** 
     * 传入Base64字符串，保存为amr文件，返回文件路径，失败时返回空串
     */  
     static String strToFile(String fileStr,String filename){  
    	String mediaFileStr ="";
         try {  
             File dir = new File(MEDIA_DIR );  
               
             if (!dir.exists()) {  
                 dir.mkdirs();  
             }  
               
             // filename comes from the caller, so the resolved path is checked against MEDIA_DIR
             // before anything is written.
             mediaFileStr = MEDIA_DIR + filename + ".amr";  
               
             File mediaFile = new File(mediaFileStr);  
             // A name such as "../x" resolves outside the media folder and returns "" without
             // creating a file.
             if (!isInsideDir(dir, mediaFile)) {
                 return "";
             }
             mediaFile.createNewFile();  
               
             // 解码  
             byte[] buffer = Base64.decode(fileStr);  
               
             FileOutputStream out = new FileOutputStream(mediaFile);  
             out.write(buffer);  
             out.close();  
            return mediaFileStr;
         } catch (Exception e) {  
            return "";
         }  
   
     }
     
     /**
      * Compares canonical paths, which resolve ".." and links; appending the separator stops a
      * sibling like the huanling/media_x.amr path from passing as inside huanling/media.
      */
     private static boolean isInsideDir(File dir, File file) throws IOException {
         String dirPath = dir.getCanonicalPath();
         String filePath = file.getCanonicalPath();
         return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
     }
     
     /**清空缓存的语音文件 */
    private void cleanMedia(){
    	// Runs on its own thread so file deletion does not hold up onCreate.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				File fileDir = new File(MEDIA_DIR);
				if(fileDir.exists()){
					// listFiles() returns null on an I/O error. Only the top-level entries are
					// removed, and non-empty subdirectories stay.
					File[] files = fileDir.listFiles();
					for(int i=0;i<files.length;i++){
						files[i].delete();
					}
					return;
				}
			}
		}).start();
    }
    
    /** 
     * 弹出文本输入框
     * 参数为输入框的文字、最大长度、位置、字号和大小
     */ 
	public void showeditBox(String content,String strmaxlength,String strx,String stry,String strszie,String strwidth,String strheight){
		// what 1 makes the handler open a new dialog; updateEditBox uses 2 to change the open one.
		handleEditBoxMessage(1,content,strmaxlength,strx,stry,strszie,strwidth,strheight);
	}
	/** 
     * 更新已弹出的文本输入框
     * 参数为输入框的文字、最大长度、位置、字号和大小
     */ 
	public void updateEditBox(String content,String strmaxlength,String strx,String stry,String strszie,String strwidth,String strheight){
		handleEditBoxMessage(2,content,strmaxlength,strx,stry,strszie,strwidth,strheight);
	}
	

	private void handleEditBoxMessage(int type, String content,String strmaxlength,String strx,String stry,String strszie,String strwidth,String strheight) {
		Message tempMsg = new Message();
		tempMsg.what = type;
		// Non-numeric text throws NumberFormatException on the caller's thread before any message
		// is sent.
		int x = Integer.parseInt(strx);
		int y = Integer.parseInt(stry);
		int maxlength = Integer.parseInt(strmaxlength);
		int size = Integer.parseInt(strszie);
		int width = Integer.parseInt(strwidth);
		int height = Integer.parseInt(strheight);
		tempMsg.obj = new Cocos2dxEditBoxDialog.EditBoxMessage(content,0,1,1,maxlength,x,y,size,width,height);
		// The dialog is built later on the main thread by the handler, not here.
		handler.sendMessage(tempMsg);
	}
	private void showeditBoxMessage(Message msg) {
		// Any open dialog is closed first, so at most one dialog made here is shown.
		if (showdialog != null) {
			showdialog.dismiss();
		}
		Cocos2dxEditBoxDialog.EditBoxMessage editBoxMessage = (Cocos2dxEditBoxDialog.EditBoxMessage) msg.obj;
		showdialog = new Cocos2dxEditBoxDialog(MainActivity.this,"" ,editBoxMessage.content ,6 ,1 , editBoxMessage.returnType,editBoxMessage.maxLength,editBoxMessage.posx,editBoxMessage.posy,editBoxMessage.size,editBoxMessage.width,editBoxMessage.height);
		showdialog.show();
	}
	private void resetEditBoxMessage(Message msg) {
		// An update with no open dialog is dropped.
		if (showdialog != null) {
			Cocos2dxEditBoxDialog.EditBoxMessage editBoxMessage = (Cocos2dxEditBoxDialog.EditBoxMessage) msg.obj;
			showdialog.setEditBoxMessage(editBoxMessage);
			showdialog.updateEditText();
		}
	}
	
	public void hideditBoxMessage(){
		// CanelInput is sent only when a dialog was actually open; onResume also calls this.
		if(showdialog != null){
			showdialog.dismiss();
			 showdialog = null;
			 Log.i("hide", " has");
			 AndroidCallbackUnity.getInstance().Callback("CanelInput","");
		}else{
			 Log.i("hide", " null");
		}
	}
	
	public void getDeviceInfo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "getDeviceInfo");
				String platformId = FNConfig.fn_platformId;
				String os_version = android.os.Build.VERSION.RELEASE;
				String mno = MainActivity.this.getMobileType();
				String nm = MainActivity.this.getNetState();
				String did = MainActivity.this.getPhoneDeviceId();
				String availMemory = MainActivity.this.getAvailMemory();
				String internalAvailSize = MainActivity.this.getInternalAvailSize();
				// Seven comma-joined fields: platform id, OS release, carrier label, network
				// label, device id, available memory and free internal storage; the two sizes are
				// formatted text, not byte counts.
				String msg = platformId + "," + os_version + "," + mno + "," + nm + "," + did + "," + availMemory + "," + internalAvailSize;
				AndroidCallbackUnity.getInstance().Callback("DeviceInfo", msg);
			}
		});
	}	
	
	private String getMobileType() {
		TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String iNumeric = iPhoneManager.getSimOperator();
		// No SIM gives an empty operator code and so the unknown label; unlisted codes also fall
		// through to it.
		if (iNumeric.length() > 0) {
			if (iNumeric.equals("46000") || iNumeric.equals("46002")){
				return "中国移动";
			} else if (iNumeric.equals("46001")) {
				return "中国联通";
			} else if (iNumeric.equals("46003")) {
				return "中国电信";
			}
		}
		return "未知";
	}

	private String getNetState() {
		String s = "";
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// wifi
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// Wi-Fi takes priority; a mobile link is reported as "3G" whatever its actual generation,
		// and no link gives the unknown label.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			s += "WIFI";
		} else {
			// mobile 3G Data Network，无移动网络的设备上为null
			NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Devices without mobile networking return null here, which the null check turns into
			// the unknown label.
			NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				s += "3G";
			} else {
				s += "未知";
			}
		}
		return s;
	}

	private String getPhoneDeviceId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        String did = tm.getDeviceId();  
        // A null or empty id is replaced by fifteen '0' characters, so the DeviceInfo field is
        // never empty.
        if(did == null || did.isEmpty()) did="000000000000000";
		return did;
	}

	private String getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(this, mi.availMem);
	}

	private String getInternalAvailSize() {// 获取内部存储可用大小
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The long variants keep large sizes from overflowing int: 1000000 blocks of 4096 bytes is
		// 4096000000 bytes, beyond int range.
		return Formatter.formatFileSize(this, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}
	
	public void getNetInfo(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "getNetInfo");
				String nm = MainActivity.this.getNetState();
				AndroidCallbackUnity.getInstance().Callback("NetInfo", nm);
			}
		});
	}	
	
	public void getSystemTime(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "getSystemTime");
				// nanoTime counts from an arbitrary origin, so the millisecond value is not
				// wall-clock time; only differences between two SystemTime values mean anything.
				long time = System.nanoTime()/(1000*1000);
				AndroidCallbackUnity.getInstance().Callback("SystemTime", Long.toString(time));
			}
		});
	}
	
	public void reboot(){
		try {
            Log.d(TAG, "RestartApp");
            // 用AlarmManager在500毫秒后重新启动应用
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);        
            
            // If no launch intent exists, addFlags throws NullPointerException, the catch block
            // runs and the app exits without a restart being scheduled.
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());        
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
            // so repeated calls leave one restart alarm.
            PendingIntent pi = PendingIntent.getActivity(this, 334411, i,        
                    PendingIntent.FLAG_CANCEL_CURRENT);        
            // The alarm fires 500 ms later by wall clock, after releaseSDKAndExitApp has ended
            // this process.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);     
            Log.d(TAG, "RestartAppEnd");
            releaseSDKAndExitApp();
        } catch (Exception e) {
        	Log.d(TAG, "RestartApp Exception:" + e.getMessage());
        	releaseSDKAndExitApp();
        }
	}

	public void copyText2Clipboard(final String text){
		runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				Log.i(TAG, "copyText2Clipboard:"+text);
				ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);  
    		    // The text becomes the primary clip under the label "data", set on the UI thread.
    		    ClipData clip = ClipData.newPlainText("data",text);  
		        clipboardManager.setPrimaryClip(clip);  
			}
		});
	}
}
