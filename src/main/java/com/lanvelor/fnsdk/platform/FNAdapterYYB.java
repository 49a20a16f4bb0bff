/*
 * Connects the SDK's adapter base class to the WGPlatform login kit and the UnipayPlugAPI payment
 * plugin, with QQ and WeChat as the two login channels. Login results arrive through the
 * MsdkCallback observer and become an FNYybUser plus an SsjjFNUser whose ext field carries JSON.
 * Payment first asks SsjjFNLogManager for an order id, then launches Unipay, and a successful
 * Unipay callback is reported to a notify URL. Each successful payment is first written to a
 * lost-order list, kept both in app data and on the SD card, and is deleted only after the notify
 * URL accepts it; retries run after login, on pay and after a failed notify. The current user, pay
 * listener, in-flight order, dialogs and timers are shared fields, and onStart must have run
 * before a payment is launched because it creates the Unipay API object.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.share.tencent.FNShareImpl_YYB_bak;
import com.lanvelor.fnsdk.share.wechat.FNShareImpl;
import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidService;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one login session and one payment in flight at a time; each pay call overwrites
 * mPayListener, mSsjjFNProduct and mFNSDKOrderId.
 */
public class FNAdapterYYB extends SsjjFNAdapter {
	/**
	 * Created in onStart and used by nextToPay, so a payment that reaches nextToPay before onStart
	 * has run finds it null.
	 */
	private UnipayPlugAPI unipayAPI = null;
	/**
	 * Set true by a successful login in doLoginNotify; the QQ and WeChat timeout tasks read it to
	 * decide whether to report a timeout.
	 */
	private volatile boolean isAuthority;
	/**
	 * Last activity passed to init, login or pay; dialogs, toasts, lost-order storage and the hops
	 * to the UI thread all go through it.
	 */
	private Activity _activity;
	private SsjjFNUserListener mUserListener;
	private SsjjFNPayListener mPayListener;
	/**
	 * Full order id returned by SsjjFNLogManager.getOrderId; events and the lost order use only
	 * the text before its first underscore, so "12345_xyz" gives "12345".
	 */
	private String mFNSDKOrderId;
	/**
	 * Product of the latest pay call; invokePayNotifyUrl takes its uid and nextToPay takes its
	 * callbackInfo.
	 */
	private SsjjFNProduct mSsjjFNProduct;
	
	/**
	 * Login channel codes; they are stored in FNYybUser.loginType and mLoginType and written as
	 * loginType in the login JSON.
	 */
	public int LOGINTYPE_QQ = 1;
	public int LOGINTYPE_WX = 2;

	/**
	 * Milliseconds the QQ and WeChat login timers wait for a result before reporting a timeout,
	 * that is 25 seconds.
	 */
	private int authorityTime = 25000;
	private LinearLayout qqLogin;
	private LinearLayout wxLogin;
	private Dialog mLoginDialog;
	private ProgressDialog mAutoLoginDialog;
	private ProgressDialog mGetOrderIdDialog;
	/**
	 * Name of the lost-order file; it is computed in init and stays null until init has run.
	 */
	private String fnYybFile = null;
	
	/**
	 * Filled asynchronously by MidService.requestMid and kept empty until a valid id arrives, so a
	 * login that finishes earlier sends an empty mid.
	 */
	private String MID = "";
	/**
	 * Set when a login result says the token can't be used; the next login() then shows the
	 * QQ/WeChat selection dialog instead of trying the stored local login.
	 */
	public boolean isAccessTokenInvalid = false;
	/**
	 * Decides how a login result with flag -2 restarts login: the selection dialog for LOGIN_FN,
	 * or a direct QQ or WeChat login for the two special ways.
	 */
	public static enum LoginWay {
		LOGIN_FN, // 登陆方式
		LOGIN_SPECIAL_QQ,
		LOGIN_SPECIAL_WEIXIN,
	}
	/**
	 * login() resets this to LOGIN_FN on every call.
	 */
	public LoginWay way = LoginWay.LOGIN_FN;
	public int mLoginType = LOGINTYPE_QQ;
	
	/**
	 * Uid used by the log methods; set by logLoginFinish and by a successful login, which sets it
	 * to the openId.
	 */
	protected String mUid;
	
	/**
	 * Current logged-in user; null before login and after logout. pay refuses to go on while it is
	 * null or holds no access token.
	 */
	private FNYybUser mUser;
	/**
	 * One-shot timer that ends the wait for an order id after 6 seconds; each pay replaces it.
	 */
	private Timer orderTimer;
	/**
	 * isReceiveCallback records that getOrderId answered and isOrderTimeOut that the 6-second
	 * timer fired first; together they launch the payment only if the order answer beats the
	 * timer, and report the timeout only if it doesn't.
	 */
	private volatile boolean isOrderTimeOut, isReceiveCallback;
	/**
	 * Time of the last lost-order retry started by nextToPay; it limits those retries to one per
	 * minute.
	 */
	private long lastClickPayTime = 0;

	/**
	 * Result codes compared with the Unipay response's resultCode in fnUnipayCallBack; 3 has no
	 * branch of its own and ends in the final failure branch.
	 */
	private final int PAYRESULT_SERVICE_BIND_FAIL = -2;
	private final int PAYRESULT_ERROR = -1;
	private final int PAYRESULT_SUCC = 0;
	private final int PAYRESULT_CANCEL = 2;
	private final int PAYRESULT_PARAMERROR = 3;
	/**
	 * payState values; fnUnipayCallBack looks at them only when resultCode is PAYRESULT_SUCC.
	 */
	private final int PAYSTATE_PAYUNKOWN = -1;
	private final int PAYSTATE_PAYSUCC = 0;
	private final int PAYSTATE_PAYCANCEL = 1;
	private final int PAYSTATE_PAYERROR = 2;
	
	/**
	 * Copies the game id, platform id and platform tag from FNConfigYYB into FNConfig; init may
	 * then rewrite the id and tag.
	 */
	FNAdapterYYB() {
		FNConfig.fn_gameId = FNConfigYYB.fn_gameId;
		FNConfig.fn_platformId = FNConfigYYB.fn_platformId;
		FNConfig.fn_platformTag = FNConfigYYB.fn_platformTag;
	}

	/**
	 * Reports a function tag as supported when isIn matches it against FUNC_logout.
	 */
	@Override
	public boolean isSurportFunc(String tag) {
		return isIn(tag, SsjjFNTag.FUNC_logout);
	}

	/**
	 * Runs all its work on the UI thread. A platform tag starting with "yyb_", "yyb2_" or "yyb3_"
	 * is cut to that bare prefix and paired with a fixed platform id, so "yyb2_abc" becomes "yyb2"
	 * with id "166"; any other tag keeps the constructor's values.
	 */
	@Override
	public void init(final Activity activity, SsjjFNInitListener initListener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				FNAdapterYYB.this._activity = activity;
				
				SsjjFNLogManager.getInstance().logAppOpen(activity);
				
				if (FNConfig.fn_platformTag.startsWith("yyb_")) {
					FNConfig.fn_platformId = "154";
					FNConfig.fn_platformTag = "yyb";
				}
				else if (FNConfig.fn_platformTag.startsWith("yyb2_")) {
					FNConfig.fn_platformId = "166";
					FNConfig.fn_platformTag = "yyb2";
				}
				else if (FNConfig.fn_platformTag.startsWith("yyb3_")) {
					FNConfig.fn_platformId = "202";
					FNConfig.fn_platformTag = "yyb3";
				}

				// The lost-order file name is the md5 of the game id, the platform id and a fixed
				// suffix, plus ".0"; it is computed after the tag remapping, so it uses the final
				// platform id.
				fnYybFile = SsjjFNUtility.md5(FNConfig.fn_gameId + FNConfig.fn_platformId + "lost") + ".0";
				
				// When WGPlatform reports a different activity, the activity is finished and
				// initListener is never called.
				if (WGPlatform.IsDifferentActivity(activity)) {
					activity.finish();
				} else {
					MsdkBaseInfo baseInfo = new MsdkBaseInfo();
					baseInfo.qqAppId = FNConfigYYB.qqAppId;
					baseInfo.qqAppKey = FNConfigYYB.qqAppKey;
					baseInfo.wxAppId = FNConfigYYB.wxAppId;
					baseInfo.msdkKey = FNConfigYYB.msdkKey;
					baseInfo.offerId = FNConfigYYB.offerId;

					// Configures the platform with the keys from FNConfigYYB, registers
					// MsdkCallback as observer and then hands the launch intent to handleCallback.
					WGPlatform.Initialized(activity, baseInfo);
					WGPlatform.WGSetPermission(0xFFFFFF);
					WGPlatform.WGSetObserver(new MsdkCallback());
					WGPlatform.handleCallback(activity.getIntent());
					StatConfig.setDebugEnable(FNConfigYYB.isMTADebug);
					StatService.trackCustomEvent(activity, "onCreate", "");
					MidService.enableDebug(FNConfigYYB.isMidDebug);
					// The mid is kept only when MidService accepts it as valid, and failures are
					// only logged; init reports success without waiting for either answer.
					MidService.requestMid(activity, new MidCallback() {
						@Override
						public void onSuccess(Object data) {
							String mid = (String) data;
							if (MidService.isMidValid(mid)) {
								MID = mid;
							} else {
								Log.i("fnsdk", "fnsdk: mid is not valid");
							}
						}

						@Override
						public void onFail(int errCode, String msg) {
							Log.i("fnsdk", "fnsdk: get mid failed, error code:" + errCode + " ,msg:" + msg);
						}
					});
					
					// notify success
					initListener.onSucceed();
				}
			}
		});
	}

	/**
	 * Clears the authorization flag and resets the login way, then chooses a route. An invalid
	 * token goes straight to the selection dialog. Otherwise a non-cancelable waiting dialog is
	 * shown and WGLoginWithLocalInfo is tried, and its answer comes back through MsdkCallback into
	 * doLoginNotify.
	 */
	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				FNAdapterYYB.this._activity = activity;
				isAuthority = false;
				way = LoginWay.LOGIN_FN;
				SsjjFNLogManager.getInstance().logBeforeLogin();
				if (isAccessTokenInvalid) {
					nextToLogin(activity);
				} else {
					startWaiting(activity);
					WGPlatform.WGLoginWithLocalInfo();
				}
			}
		});
	}

	@Override
	public void showUserCenter(Activity activity) {
	}

	@Override
	public void showGameCenter(Activity activity) {
	}
	
	/**
	 * Logs out of WGPlatform and drops mUser, so pay refuses until the next successful login;
	 * onLogout is sent only if a user listener is set.
	 */
	@Override
	public void logout(Activity act) {
		WGPlatform.WGLogout();
		mUser = null;
		if (mUserListener != null) {
			mUserListener.onLogout();
		}
	}
	
	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	/**
	 * Checks its inputs on the UI thread, builds the callback string, then requests an order id.
	 * With isDoPayAfterOrderSuc the payment is launched only from the order callback, and only if
	 * that callback beats a 6-second timer; otherwise nextToPay runs right after getOrderId is
	 * called, without waiting.
	 */
	@Override
	public void pay(final Activity activity, final SsjjFNProduct productInfo,
			final SsjjFNPayListener listener) {
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An empty or null price returns silently, with no listener call.
				if (productInfo.price == null || "".equals(productInfo.price)) {
					return;
				}
				
				FNAdapterYYB.this._activity = activity;
				mPayListener = listener;
				mSsjjFNProduct = productInfo;
				// Needs a user whose QQ or WeChat access token is non-empty; a null user, or a
				// user whose two tokens are both empty, fails at once.
				if (mUser == null 
						|| ((!"".equals(mUser.qqAccessToken)  && mUser.qqAccessToken != null) 
							|| (!"".equals(mUser.wxAccessToken) && mUser.wxAccessToken != null)) == false) {
					listener.onFailed("用户未登录");
					return;
				}
				
				// Example: callbackInfo "abc", serverId "1" and uid "u9" give "c__abcs__1u__u9",
				// which is sent inside the extra info as {"callback":"c__abcs__1u__u9"}.
				final String callbackInfo = "c__" + productInfo.callbackInfo
						+ "s__" + productInfo.serverId + "u__" + productInfo.uid;
				
				JSONObject json = new JSONObject();	
				try {
					json.put("callback", callbackInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String extraInfo = json.toString();
				
				final long start = System.currentTimeMillis();
				if (FNConfigYYB.isDoPayAfterOrderSuc) {
					// 订单生成成功后再拉起支付
					startOrderWaiting(activity, "正在生成订单... ");
					isOrderTimeOut = false;
					isReceiveCallback = false;
					
					// This runs on the UI thread, so runOnUiThread runs the cancel at once; it
					// removes the previous pay's timer before the new one is assigned.
					cancelOrderTimer();
					orderTimer = new Timer();
					orderTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The timer is not cancelled when the order answer arrives; it
									// still fires and then only closes the waiting dialog.
									if (isReceiveCallback == false) {
										// 超过一定时间(目前6秒)仍未收到生成订单的返回结果，
										// 则主动通知用户订单生成超时。
										sendEvent("order_fail", "time_out@" + productInfo.price + "@" + callbackInfo);
										isOrderTimeOut = true;
										listener.onFailed("生成订单超时");
									}
						    		stopOrderWaiting();
								}
							});
						}
					}, 6000);
				}

				// Both callbacks send events built from mFNSDKOrderId and move to the UI thread
				// before touching the waiting flags and the dialog.
				mFNSDKOrderId = SsjjFNLogManager.getInstance().getOrderId(productInfo, extraInfo, new SsjjFNOrderListener() {

					@Override
					public void onException(SsjjFNException ex) {
						Log.d("mFNSDKOrderId", ex.getMessage());
						sendEvent("order_fail", mFNSDKOrderId.split("_")[0] + "@" + productInfo.price + "@" + callbackInfo + "##" + ex.getMessage());
						listener.onFailed("下单失败！\n" + ex.getMessage());
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								isReceiveCallback = true;
								stopOrderWaiting();
							}
						});
					}
					
					@Override
					public void onCompleted(Bundle values) {
						sendEvent("order_succ", mFNSDKOrderId.split("_")[0] + "->" + (System.currentTimeMillis() - start));
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								isReceiveCallback = true;
								stopOrderWaiting();
								// The timeout check keeps a late order answer from launching a
								// payment that the caller was already told had failed.
								if (FNConfigYYB.isDoPayAfterOrderSuc && isOrderTimeOut == false) {
									nextToPay(activity, productInfo, callbackInfo);
								}
							}
						});
					}
				});
				
				// Without waiting, payment is launched straight after getOrderId returns its id,
				// while the order request may still be pending.
				if (FNConfigYYB.isDoPayAfterOrderSuc == false) {
					nextToPay(activity, productInfo, callbackInfo);
				}
			}
		});
	}
	
	
	
	private void doPay() {
	}
	
	/**
	 * Shows a cancelable progress dialog with the order-processing message; cancelling it only
	 * shows the same message as a toast.
	 */
	private void testShowLoadingDialog() {
		ProgressDialog.show(_activity, "充值", "正在处理订单，请稍后...", true, true, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(_activity, "正在处理订单，请稍后...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Logs the stored lost orders, deletes those whose time equals one fixed timestamp, then logs
	 * the list again.
	 */
	private void testDelLostOrder() {

		ArrayList<LostOrder> listOrders = getLostOrders();
		LogUtil.i("testDelLostOrder before: ");
		for(LostOrder o : listOrders) {
			LogUtil.i("" + o);
		}
		
		LostOrder order = new LostOrder();
		order.time = 1433919458013L;
		delLostOrder(order);
		
		listOrders = getLostOrders();
		LogUtil.i("testDelLostOrder after: ");
		for (LostOrder o : listOrders) {
			LogUtil.i("" + o);
		}
	}
	
	/**
	 * Appends two sample orders with different times to the stored list and saves it, which gives
	 * the retry path data to submit.
	 */
	private void testGenLostOrder() {

		ArrayList<LostOrder> listOrders = getLostOrders();

		{
			LostOrder order = new LostOrder();
			order.roleId = "role123";
			order.money = "10";
			order.orderId = "TEST_ORDER0001";
			order.serverId = "1";
			order.callbackInfo = order.orderId + "SSJJaaa";
			order.time = System.currentTimeMillis() - 1000;
			listOrders.add(order);
		}
		
		{
			LostOrder order = new LostOrder();
			order.roleId = "role456";
			order.money = "20";
			order.orderId = "TEST_ORDER0002";
			order.serverId = "2";
			order.callbackInfo = order.orderId + "SSJJbbb";
			order.time = System.currentTimeMillis();
			listOrders.add(order);
		}
		
		saveLostOrder(listOrders);
		
		Toast.makeText(_activity, "生成模拟测试订单", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logs the event and forwards it to SsjjFNLogManager under its fnPlatId.
	 */
	private void sendEvent(String eventName, String eventValue) {
		LogUtil.i("send " + eventName + " -> " + eventValue);
		SsjjFNLogManager.getInstance().sendEvent(_activity, SsjjFNLogManager.fnPlatId, eventName, eventValue);
	}
	
	/**
	 * Completes at once; nothing is shown or cleaned up before exit.
	 */
	@Override
	public void exit(SsjjFNExitListener listener) {
		if (listener != null) {
			listener.onCompleted();
		}
	}

	/************************ 应用宝 ***************************************/

	IUnipayServiceCallBackPro.Stub unipayStubFakeCallBack = new IUnipayServiceCallBackPro.Stub() {

		// This stub is used when isTrusteeship is false. A need-login answer reports
		// pay_back_not_succ with the in-flight order, then, on the UI thread, drops that order and
		// sends onLogout; the pay listener gets no call.
		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i("fnsdk", "UnipayNeedLogin Fake");
			
			LostOrder lastOrder = mLastLostOrder;
			
			sendEvent("pay_back_not_succ", "need_login#" + (lastOrder ==null ? "" : (lastOrder.orderId + "@" + lastOrder.money + "#" + lastOrder.callbackInfo)));
			
			_activity.runOnUiThread(new Thread() {

				@Override
				public void run() {
					
					mLastLostOrder = null;
					
					if (mUserListener != null) {
						mUserListener.onLogout();
					}
				}
			});
		}

		// Logs the response, then hands its fields to fnUnipayCallBack on the UI thread, where the
		// listeners and dialogs are used.
		@Override
		public void UnipayCallBack(final UnipayResponse response)
				throws RemoteException {
			Log.i("fnsdk", "UnipayCallBack " + "\n\nresultCode = "
					+ response.resultCode + "\npayChannel = "
					+ response.payChannel + "\npayState = " + response.payState
					+ "\nproviderState = " + response.provideState
					+ "\nsaveType = " + response.extendInfo);

			_activity.runOnUiThread(new Thread() {

				@Override
				public void run() {
					fnUnipayCallBack(response.resultCode, response.payChannel,
							response.payState, response.realSaveNum,
							response.resultMsg, response.extendInfo);
				}
			});
		}
	};

	IUnipayServiceCallBackPro.Stub unipayStubTrusteeshipCallBack = new IUnipayServiceCallBackPro.Stub() {

		// This stub is used when isTrusteeship is true; a need-login answer only reports the
		// in-flight order and drops it.
		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i("fnsdk", "Trusteeship UnipayNeedLogin");
			
			LostOrder lastOrder = mLastLostOrder;

			sendEvent("pay_back_not_succ2", "need_login#" + (lastOrder ==null ? "" : (lastOrder.orderId + "@" + lastOrder.money + "#" + lastOrder.callbackInfo)));
			
			mLastLostOrder = null;
		}

		// Sends pay_back_succ2 with the in-flight order whatever the response says, and drops that
		// order; it neither calls the pay listener nor stores a lost order or calls the notify
		// URL.
		@Override
		public void UnipayCallBack(final UnipayResponse response)
				throws RemoteException {
			Log.i("fnsdk", "Trusteeship UnipayCallBack " + "\n\nresultCode = "
					+ response.resultCode + "\npayChannel = "
					+ response.payChannel + "\npayState = " + response.payState
					+ "\nproviderState = " + response.provideState
					+ "\nsaveType = " + response.extendInfo);
			
			LostOrder lastOrder = mLastLostOrder;
			
			mLastLostOrder = null;
			
			sendEvent("pay_back_succ2", lastOrder ==null ? "" : (lastOrder.orderId + "@" + lastOrder.money + "#" + lastOrder.callbackInfo));

		}
	};
	
	/**
	 * 伪rpc回调
	 * @param resultCode       应用宝回调码（0=成功，-1=失败，-2=支付service无法绑定）
	 * @param payChannel       支付渠道
	 * @param payState         支付状态（0=成功，1=取消，2=失败）
	 * @param saveNum          真实发生的扣费金额（如果充值比例是10:1，则此值是真实金额的10倍）
	 * @param resultMsg        充值结果信息
	 * @param saveType         购买类型
	 */
	public void fnUnipayCallBack(int resultCode, int payChannel, int payState, int saveNum, String resultMsg, String saveType) {
		// Takes and clears the in-flight order first, so a second callback for the same payment
		// finds null.
		Log.i("fnsdk", "fnsdk: UnipayCallBack, resultCode = " + resultCode
				+ ", payState = " + payState);
		
		LostOrder lastOrder = mLastLostOrder;
		mLastLostOrder = null;
		
		if (resultCode == PAYRESULT_SUCC && payState == PAYSTATE_PAYSUCC) {
			if (lastOrder != null) {
				// saveNum counts ten per price unit, as set in nextToPay, so integer division
				// turns 60 back into "6". If the order said "5", the mismatch is reported and the
				// order's money is still overwritten with "6" before it is stored and submitted.
				String money = "" + (saveNum / 10);
				if (!money.equalsIgnoreCase(lastOrder.money)) {
					
					// 回调金额与订单金额不一致时上报
					sendEvent("pay_back_money_not_same", lastOrder.orderId + "@" + lastOrder.money + "->" + money);
				}
				lastOrder.money = money;
			}
		} else {
			sendEvent("pay_back_not_succ",
					"" + resultCode + "_" + payState
							+ "#"
							+ (lastOrder == null ? "null" :
							(lastOrder.orderId + "@" + lastOrder.money)));
		}
		
		// Every branch except success reaches only the pay listener, which stays set; success goes
		// through doPaySucceed, which clears the listener once it has reported.
		if (resultCode == PAYRESULT_SUCC) { // 应用宝程序本身无错误
			// A payState outside the four listed values matches no case, and no listener is
			// called.
			switch (payState) {
			case PAYSTATE_PAYSUCC: // 充值成功
				doPaySucceed(lastOrder);
				break;
			case PAYSTATE_PAYCANCEL: // 用户取消
				if (mPayListener != null) {
					mPayListener.onCancel();
				}
				break;
			case PAYSTATE_PAYERROR: // 充值失败
				if (mPayListener != null) {
					mPayListener.onFailed(resultMsg);
				}
				break;
			case PAYSTATE_PAYUNKOWN: // 充值结果未知
				if (mPayListener != null) {
					mPayListener.onFailed(resultMsg);
				}
				break;
			}
		} else if (resultCode == PAYRESULT_SERVICE_BIND_FAIL) { // 支付service无法绑定
			if (mPayListener != null) {
				mPayListener.onFailed("初始化绑定service不成功");
			}
		} else if (resultCode == PAYRESULT_ERROR) { // 应用宝本身出错
			if (mPayListener != null) {
				mPayListener.onFailed(resultMsg);
			}
		} else if (resultCode == PAYRESULT_CANCEL) { // 用户取消
			if (mPayListener != null) {
				mPayListener.onCancel();
			}
		} else { // 其他情况
			if (mPayListener != null) {
				mPayListener.onFailed(resultMsg);
			}
		}
	}
	
	/**
	 * The order launched by nextToPay and not yet answered; each Unipay callback reads it and sets
	 * it to null.
	 */
	private LostOrder mLastLostOrder = null;
	
	/**
	 * With a null order or a blank order id, success is reported at once and nothing is stored.
	 * Otherwise the order is written to the lost-order list first, with tryCnt raised, so a crash
	 * or a failed notify leaves it for later retries; then a cancelable dialog waits for the
	 * notify URL.
	 */
	private void doPaySucceed(final LostOrder order) {
		if (order == null) {
			sendEvent("pay_back_succ", "lost order null");
			if (mPayListener != null) {
				mPayListener.onSucceed();
				mPayListener = null;
			}
			return;
		}

		if (order.orderId == null || order.orderId.trim().length() == 0) {
			sendEvent("pay_back_succ", "lost order empty");
			if (mPayListener != null) {
				mPayListener.onSucceed();
				mPayListener = null;
			}
			return;
		}
		
		sendEvent("pay_back_succ", order.orderId + "@" + order.money);
		
		// 先写到本地，提交成功后再删除。
		ArrayList<LostOrder> lostOrders = getLostOrders();
		
		// Inserted at the front, so this order is the first one a retry pass submits.
		order.tryCnt++;
		lostOrders.add(0, order);
		saveLostOrder(lostOrders);

		final long start = System.currentTimeMillis();
		
		final String waitingMsg = "正在处理订单 " + order.orderId + "\n请稍候...";
		// Cancelling the dialog reports success right away and leaves the order to finish in the
		// background.
		final ProgressDialog dialog = ProgressDialog.show(_activity, "充值", waitingMsg, true, true, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				sendEvent("pay_back_succ_cancel_loading", order.orderId + ">" + (System.currentTimeMillis() - start));
				
				String waitingMsg = "后台处理订单 " + order.orderId;
				if (mPayListener != null) {
					mPayListener.onSucceed();
					mPayListener = null;
					Toast.makeText(_activity, waitingMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// After 3 seconds a dialog that is still open is closed and success is reported, so the
		// player never waits on the notify call longer than that.
		new Handler().postDelayed(new Thread() {

			@Override
			public void run() {
				_activity.runOnUiThread(new Thread(){
					@Override
					public void run() {
						
						try {
							if (dialog.isShowing()) {
								dialog.dismiss();
								
								String waitingMsg = "后台处理订单 " + order.orderId;
								if (mPayListener != null) {
									mPayListener.onSucceed();
									mPayListener = null;
									Toast.makeText(_activity, waitingMsg, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			
		}, 3000);
		
		// Passes 2 and 5000 as rc and timeInterval, against 6 and 20000 for retries. Whichever
		// comes first of a cancel, the 3-second timer or this answer reports to the pay listener
		// and sets it to null, so the listener hears only once.
		invokePayNotifyUrl(order, 2, 5000, new SsjjFNLogManager.PayNotifyUrlListener() {
			
			@Override
			public void onSucceed() {
				sendEvent("pay_back_succ_do_succ", order.orderId + ">" + (System.currentTimeMillis() - start));
				
				// Only an accepted notify removes the stored order, and removal matches on the
				// order's time.
				delLostOrder(order);
				
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
						if (mPayListener != null) {
							mPayListener.onSucceed();
							mPayListener = null;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				Toast.makeText(_activity, "订单处理成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailed(int code, String msg) {
				// A failure reaches the pay listener only while the dialog is still open; after
				// the 3-second timer or a cancel, success was already reported and only the toast
				// and the retries remain.
				sendEvent("pay_back_succ_do_fail", order.orderId + "#" + code + "#" + msg + ">" + (System.currentTimeMillis() - start));
				
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
						if (mPayListener != null) {
							mPayListener.onFailed("" + msg + " (" + code + ")");
							mPayListener = null;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				Toast.makeText(_activity, "订单号 " + order.orderId + "：" + msg + " (" + code + ")", Toast.LENGTH_LONG).show();
				// Starts a retry pass over all stored orders, this one included.
				retrySubmitLostOrders();
			}
		});
		
	}
	
	/**
	 * Takes a snapshot of the stored list when built and submits it one order at a time. Each
	 * submit starts only from the previous one's callback, so within a pass the orders are never
	 * sent in parallel; cnt is the index into the snapshot and size its fixed length.
	 */
	private class RetrySubmitLostOrders{
		ArrayList<LostOrder> lostOrders;
		int size = 0;
		int cnt = 0;
		
		RetrySubmitLostOrders() {
			lostOrders = getLostOrders();
			size = lostOrders.size();
		}
		
		private void start() {
			if (cnt < size) {
				final LostOrder order = lostOrders.get(cnt);
				LogUtil.i("retry: " + order);
				
				invokePayNotifyUrl(order, 6, 20000, new SsjjFNLogManager.PayNotifyUrlListener() {
					
					@Override
					public void onSucceed() {
						sendEvent("pay_resend_succ",	"" + order.orderId);
						delLostOrder(order);
						cnt++;
						start();
					}
					
					@Override
					public void onFailed(int code,  String msg) {
						
						// tryCnt comes from the snapshot. Below 15, the stored copy with the same
						// time gets its tryCnt raised; otherwise the order is deleted. Example: a
						// stored order with tryCnt 14 fails and becomes 15; on the next pass its
						// snapshot value 15 is not below 15, so it is dropped.
						if (order.tryCnt < 15) {
							sendEvent("pay_resend_fail",	order.orderId + "#" + code + "#" + msg + "#" + order.tryCnt);
							ArrayList<LostOrder> orders = getLostOrders();
							for (LostOrder o : orders) {
								if (o.time == order.time) {
									o.tryCnt++;
								}
							}
							saveLostOrder(orders);
							
						} else {
							sendEvent("pay_resend_fail_del",	order.orderId + "#" + code + "#" + msg + "#" + order.tryCnt);
							delLostOrder(order);
						}
						
						// The pass moves on to the next order after a failure as well as after a
						// success.
						cnt++;
						start();
					}
				});
			}
		}
	}
	
	/**
	 * Retries run only when not in trusteeship mode; they are started by a successful login, by
	 * nextToPay at most once a minute, and by a failed notify in doPaySucceed.
	 */
	private void retrySubmitLostOrders() {
		if (FNConfigYYB.isTrusteeship == false) {
			new RetrySubmitLostOrders().start();
		}
	}
	
	/**
	 * Reads the app-data copy first and falls back to the SD-card copy only when that is empty,
	 * then writes the result back to both, so the two copies match after every read; it shares
	 * this adapter's lock with the other list methods.
	 */
	private synchronized ArrayList<LostOrder> getLostOrders() {
		ArrayList<LostOrder> listOrders = FNYybUtils.loadFromData(_activity, fnYybFile);
		if (listOrders.size() <= 0) {
			listOrders = FNYybUtils.loadFromSDcard(_activity, fnYybFile);
		}
		saveLostOrder(listOrders);
		return listOrders;
	}
	
	/**
	 * Writes the same list to both app data and the SD card.
	 */
	private synchronized void saveLostOrder(ArrayList<LostOrder> listOrders) {
		FNYybUtils.saveToData(_activity, listOrders, fnYybFile);
		FNYybUtils.saveToSDcard(_activity, listOrders, fnYybFile);
	}
	
	/**
	 * Saving an empty list clears both copies.
	 */
	private synchronized void delLostOrderAll() {
		ArrayList<LostOrder> listOrders = new ArrayList<LostOrder>();
		saveLostOrder(listOrders);
	}
	
	/**
	 * Reading, filtering and saving happen under this adapter's lock; entries are matched by time
	 * only, not by order id, and any exception is printed and swallowed.
	 */
	private synchronized void delLostOrder(LostOrder order) {
		ArrayList<LostOrder> list;
		try {
			list = getLostOrders();
			
			for (int i = 0; i < list.size(); i++) {
				LostOrder lostOrder = list.get(i);
				
				if (lostOrder.time == order.time) {
					list.remove(i);
				}
			}
			
			saveLostOrder(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Builds the notify parameters from three sources: login fields only when a user is logged in,
	 * order fields only when an order is given, and the uid of the last product, or "" when there
	 * is none. The QQ/WeChat choice picks openkey, session_id, session_type and pay_token the same
	 * way nextToPay builds the Unipay request, and a WeChat user sends an empty pay_token.
	 */
	private void invokePayNotifyUrl(LostOrder order, int rc, int timeInterval, final SsjjFNLogManager.PayNotifyUrlListener listener) {
		SsjjFNParameters params = new SsjjFNParameters();
		
		if (mUser != null) {
			params.add("openid", mUser.openId);
			params.add("openkey", mUser.loginType == LOGINTYPE_QQ ? mUser.qqAccessToken : mUser.wxAccessToken);
			params.add("session_id", mUser.loginType == LOGINTYPE_QQ ? "openid" : "hy_gameid");
			params.add("session_type", mUser.loginType == LOGINTYPE_QQ ? "kp_actoken" : "wc_actoken");
			params.add("pay_token", mUser.loginType == LOGINTYPE_QQ ? mUser.qqPayToken : "");
			params.add("pf", mUser.pf);
			params.add("pfkey", mUser.pfKey);
		}
		
		if (order!= null) {
			// The zone id is the fixed "1", the same value as zoneId in nextToPay.
			params.add("zoneid", "1");
			params.add("rmbCount", order.money);
			params.add("callback_info", order.callbackInfo);
			params.add("orderId", order.orderId);
			params.add("serverId", order.serverId);
			params.add("roleId", order.roleId);
		}
		
		params.add("uid", mSsjjFNProduct == null ? "" : mSsjjFNProduct.uid);
		params.add("version", "2");
		params.add("fnpid", FNConfig.fn_platformId);
		params.add("fnpidraw", SsjjFNLogManager.fnPlatId);
		params.add("env", FNConfigYYB.env);
		
		String notifyUrl = FNConfigYYB.notifyUrl;

		// rc and timeInterval are passed through unchanged to SsjjFNLogManager.invokePayNotifyUrl.
		SsjjFNLogManager.invokePayNotifyUrl(_activity, rc, timeInterval, notifyUrl, params, listener);
	}
	
	
	/**
	 * Forwards the role name, the stored mUid and serverId to the log manager.
	 */
	@Override
	public void logCreateRole(String roleId, String roleName, String serverId,
			String serverName) {
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
	}
	
	@Override
	public void logSelectServer(String roleLevel, String userName,
			String serverId) {
		SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
	}
	
	/**
	 * Stores the uid for later log calls and reports that login has finished. With
	 * isOpenGDTActivate, GDTSDK first verifies with the uid and MID; only after that succeeds does
	 * activation run on the UI thread, and its outcome is sent as an event.
	 */
	@Override
	public void logLoginFinish(String uid) {
		mUid = uid;
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
		
		if (FNConfigYYB.isOpenGDTActivate) {
			GDTSDK.getInstance().activateVerify(_activity, uid, MID,
					new GDTSDK.GDTVerifyListener() {
						@Override
						public void onSucceed() {
							Log.i("fnsdk", "fnsdk: gdt activate verify success!");
							_activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sendEvent("gdt_act_start", ""
											+ SsjjFNLogManager.getInstance().getChannel()
											+ "#"
											+ FNConfigYYB.gdt_uid
											+ "#"
											+ GDTSDK
													.getInstance().getData(_activity));
									GDTSDK.getInstance().activate(_activity,
											new GDTSDK.GDTActivateListener() {
												@Override
												public void onSucceed() {
													sendEvent("gdt_act_succ",
															SsjjFNLogManager.getInstance().getChannel());
													Log.i("fnsdk", "fnsdk: gdt activate successed ！");
												}

												@Override
												public void onFailed(
														String msg) {
													sendEvent("gdt_act_fail",
															SsjjFNLogManager.getInstance().getChannel());
													Log.i("fnsdk", "fnsdk: gdt activate failed, msg:"
																	+ msg);
												}
											});
								}
							});
						}

						@Override
						public void onFailed(String msg) {
							Log.i("fnsdk", "fnsdk: gdt activate verify failed ！");
						}
					});
		}
	}
	
	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
	}
	
	/**
	 * The lifecycle calls are forwarded to WGPlatform; the game's activity has to call them on the
	 * adapter.
	 */
	@Override
	public void onResume() {
		WGPlatform.onResume();
	}
	
	@Override
	public void onStop() {
		WGPlatform.onStop();
	}
	
	/**
	 * Creates a new UnipayPlugAPI on each start; nextToPay uses whichever instance is current.
	 */
	@Override
	public void onStart() {
		unipayAPI = new UnipayPlugAPI(_activity);
	}

	@Override
	public void onDestroy() {
		WGPlatform.onDestory(_activity);
	}
	
	@Override
	public void onPause() {
		WGPlatform.onPause();
	}
	
	@Override
	public void onRestart() {
		WGPlatform.onRestart();
	}

	/**
	 * Both branches pass the intent to handleCallback and differ only in the logged line.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (WGPlatform.wakeUpFromHall(intent)) {
			Logger.d("LoginPlatform is Hall");
			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		} else {
			Logger.d("LoginPlatform is not Hall");
			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		}
	}

	/**
	 * Observer registered in init. Login results move to the UI thread before doLoginNotify, while
	 * share and relation results call the share listeners and FNSpecialAdapterYYB.fnListener
	 * directly.
	 */
	class MsdkCallback implements WGPlatformObserver {
		@Override
		public void OnLoginNotify(final LoginRet ret) {

			_activity.runOnUiThread(new Thread(){
				@Override
				public void run() {
					doLoginNotify(ret);
				}
			});
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
		}
		
        /**
         * Routes a share result by ret.platform to the QQ or WeChat share listener; flag 0 sends
         * code 16601, and flags 1001, 1003 and 2000 to 2002 send 16602 with ret.desc.
         */
        @Override
        public void OnShareNotify(ShareRet ret) {
            Logger.d("called");
            switch (ret.flag) {
            case 0: // 分享成功
                if (ret.platform == EPlatform.ePlatform_QQ.val()) {
                	if(FNShareImpl_YYB_bak.mQQShareListener != null) {
                		FNShareImpl_YYB_bak.mQQShareListener.onSucceed(null);
                	}
                } else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
                	if (FNShareImpl.mWeiXinShareListener != null) {
                		FNShareImpl.mWeiXinShareListener.onSucceed(FNShareImpl.mLastItem);
                	}
                }
                if (FNSpecialAdapterYYB.fnListener != null) {
					FNSpecialAdapterYYB.fnListener.onCallback(16601, "分享成功", null);
				}
                break;
            case 1001: // 分享失败
            case 1003:
                if (ret.platform == EPlatform.ePlatform_QQ.val()) {
                	if(FNShareImpl_YYB_bak.mQQShareListener != null) {
                		FNShareImpl_YYB_bak.mQQShareListener.onFail(null, ret.desc);
                	}
                } else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
                	if (FNShareImpl.mWeiXinShareListener != null) {
                		FNShareImpl.mWeiXinShareListener.onFail(FNShareImpl.mLastItem, ret.desc);
                	}
                }
                Logger.d(ret.desc);
                if (FNSpecialAdapterYYB.fnListener != null) {
					FNSpecialAdapterYYB.fnListener.onCallback(16602, ret.desc, null);
				}
            	break;
            case 2000: // 分享失败
            case 2001:
            case 2002:
                if (ret.platform == EPlatform.ePlatform_QQ.val()) {
                	if(FNShareImpl_YYB_bak.mQQShareListener != null) {
                		FNShareImpl_YYB_bak.mQQShareListener.onFail(null, ret.desc);
                	}
                } else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
                	if (FNShareImpl.mWeiXinShareListener != null) {
                		FNShareImpl.mWeiXinShareListener.onFail(FNShareImpl.mLastItem, ret.desc);
                	}
                }
                Logger.d(ret.desc);
                if (FNSpecialAdapterYYB.fnListener != null) {
					FNSpecialAdapterYYB.fnListener.onCallback(16602, ret.desc, null);
				}
            	break;
        	// For any other flag the platform is not checked, and both share listeners get the
        	// failure.
        	default: // QQ和微信的错误码有重叠，这个地方最好保留一下
                if(FNShareImpl_YYB_bak.mQQShareListener != null) {
            		FNShareImpl_YYB_bak.mQQShareListener.onFail(null, ret.desc);
            	}
                if (FNShareImpl.mWeiXinShareListener != null) {
            		FNShareImpl.mWeiXinShareListener.onFail(FNShareImpl.mLastItem, ret.desc);
            	}
                if (FNSpecialAdapterYYB.fnListener != null) {
					FNSpecialAdapterYYB.fnListener.onCallback(16602, ret.desc, null);
				}
            	break;
            }
        }

		/**
		 * Does nothing unless fnListener is set; only the first returned person is used, and an
		 * empty list reports the failure code 15601.
		 */
		@Override
		public void OnRelationNotify(RelationRet relationRet) {
			if (FNSpecialAdapterYYB.fnListener == null) {
				return;
			}
			PersonInfo person = relationRet.persons.isEmpty() ? null : relationRet.persons.get(0);
			if (person != null) {
				SsjjFNParams params = new SsjjFNParams();
				params.add("nickname", person.nickName);
				params.add("openId", person.openId);
				params.add("gender", person.gender);
				params.add("pictureSmall", person.pictureSmall);
				params.add("pictureMiddle", person.pictureMiddle);
				params.add("pictureLarge", person.pictureLarge);
				params.add("province", person.province);
				params.add("city", person.city);
				FNSpecialAdapterYYB.fnListener.onCallback(15600,"查询个人信息成功", params);
				
			}else {
				FNSpecialAdapterYYB.fnListener.onCallback(15601,"查询个人信息失败", null);
			}
		}
		
		@Override
		public void OnLocationNotify(RelationRet relationRet) {
			
		}
		@Override
		public void OnFeedbackNotify(int ret, String info) {
			
		}
		@Override
		public void OnLocationGotNotify(LocationRet ret) {
			
		}
		@Override
		public void OnAddWXCardNotify(CardRet ret) {
			
		}
		
		/**
		 * Returns text holding the current local time, to be attached to crash reports.
		 */
		@Override
        public String OnCrashExtMessageNotify() {
            Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
            // 监控上报自定义内容
            Date nowTime = new Date();
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return "Upload extra crashing message on " + time.format(nowTime);
        }
	}
	
	/**
	 * Closes the selection dialog, starts QQ login and arms a 25-second timer; if no successful
	 * login has set isAuthority by then, onLoginFailed reports the timeout. A QQ login result
	 * cancels the timer in doLoginNotify.
	 */
	public void qqLogin() {
		Log.d("TEST", "QQ LOGIN");
		if (mLoginDialog != null) {
			mLoginDialog.cancel();
			mLoginDialog = null;
		}
		WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		isAuthority = false;
		
		cancelLoginTimerQQ();
		checkLoginTimerQQ = new Timer();
		checkLoginTimerQQ.schedule(new TimerTask() {
			@Override
			public void run() {
				_activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null timer here means a login result already cancelled it, so no
						// timeout is reported.
						if (checkLoginTimerQQ != null) {
							cancelLoginTimerQQ();
							if (isAuthority == false) {
								Log.d("TEST",
										"isAuthority = "
												+ String.valueOf(isAuthority));

								if (mUserListener != null) {
									mUserListener.onLoginFailed("授权时间超过限定，请重新授权");
								} else {
									Log.e("fnsdk", "mUserListener is null");
								}
							}
						}
					}
				});
			}
		}, authorityTime);
	}
	
	/**
	 * Pending QQ login timeout; null when none is armed.
	 */
	Timer checkLoginTimerQQ = null;
	
	/**
	 * Cancels through runOnUiThread, which runs at once when called on the UI thread, as from the
	 * selection dialog or doLoginNotify, so the old timer is gone before qqLogin assigns a new
	 * one.
	 */
	private void cancelLoginTimerQQ() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (checkLoginTimerQQ != null) {
					checkLoginTimerQQ.cancel();
					checkLoginTimerQQ = null;
				}
			}
		});
	}

	/**
	 * Same flow as qqLogin for WeChat, with its own timer, which is cancelled directly.
	 */
	public void weixinLogin() {
		Log.d("TEST", "WeiXin LOGIN");
		if (mLoginDialog != null) {
			mLoginDialog.cancel();
		}
		mLoginDialog = null;
		WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		isAuthority = false;
		
		cancelLoginTimerWX();
		checkLoginTimerWX = new Timer();
		checkLoginTimerWX.schedule(new TimerTask() {
			@Override
			public void run() {
				_activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (checkLoginTimerWX != null) {
							cancelLoginTimerWX();
							if (isAuthority == false) {
								mUserListener.onLoginFailed("授权时间超过限定，请重新授权");
							}
						}
					}
				});
			}
		}, authorityTime);
	}
	
	private Timer checkLoginTimerWX = null;
	
	private void cancelLoginTimerWX() {

		if (checkLoginTimerWX != null) {
			checkLoginTimerWX.cancel();
			checkLoginTimerWX = null;
		}
	}

	
	
	/**
	 * Runs on the UI thread. Closes the auto-login dialog and the pending timer of the platform
	 * that answered, then acts on ret.flag. Success builds mUser and an SsjjFNUser whose uid is
	 * the openId and whose ext JSON carries the tokens, mid and platform ids. Several failures set
	 * isAccessTokenInvalid, so the next login() shows the selection dialog.
	 */
	private void doLoginNotify(final LoginRet ret) {
		stopWaiting();
		if (ret.platform == EPlatform.ePlatform_QQ.val()) {
			cancelLoginTimerQQ();
			switch (ret.flag) {
			// -2 restarts login the same way the last attempt began, as recorded in way.
			case -2: { // 按登录方式重新发起登录
				if (way == LoginWay.LOGIN_FN) {
					nextToLogin(_activity);
				} else if (way == LoginWay.LOGIN_SPECIAL_QQ) {
					qqLogin();
				} else if (way == LoginWay.LOGIN_SPECIAL_WEIXIN) {
					weixinLogin();
				}
			}
				break;
			case 0: { // 登陆成功
				isAuthority = true;
				isAccessTokenInvalid = false;
				Log.d("TEST", "isAuthority1 = " + String.valueOf(isAuthority));
				String openId = ret.open_id;
				String pf = ret.pf;
				String pfKey = ret.pf_key;
				String qqAccessToken = "";
				String qqPayToken = "";
				String wxAccessToken = "";
				String wxRefreshToken = "";
				// Token type 1 is the QQ access token and type 2 the QQ pay token; the WeChat
				// fields stay empty for a QQ user.
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					case 1: // QQ accesstoken
						qqAccessToken = tr.value;
						break;
					case 2: // (QQ登陆有效)支付需要的paytoken
						qqPayToken = tr.value;
						break;
					}
				}

				mUser = new FNYybUser();
				mUser.loginType = LOGINTYPE_QQ;
				mUser.openId = openId;
				mUser.pf = pf;
				mUser.pfKey = pfKey;
				mUser.qqAccessToken = qqAccessToken;
				mUser.qqPayToken = qqPayToken;
				mUser.wxAccessToken = wxAccessToken;
				mUser.wxRefreshToken = wxRefreshToken;
				
				JSONObject json = new JSONObject();

				try {
					json.put("loginType", LOGINTYPE_QQ);
					json.put("openId", openId);
					json.put("pf", pf);
					json.put("pfKey", pfKey);
					json.put("qqAccessToken", qqAccessToken);
					json.put("qqPayToken", qqPayToken);
					json.put("wxAccessToken", wxAccessToken);
					json.put("wxRefreshToken", wxRefreshToken);
					
					json.put("mid", MID);
					json.put("fnpid", FNConfig.fn_platformId);
					json.put("fngid", FNConfig.fn_gameId);
					
					// The raw platform id and tag are added only when FNConfig.fn_platformId
					// differs from SsjjFNLogManager.fnPlatId.
					if (!FNConfig.fn_platformId.equals(SsjjFNLogManager.fnPlatId)) {
						json.put("fnpidraw", SsjjFNLogManager.fnPlatId);
						json.put("fntagraw", SsjjFNLogManager.fnPlatTag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				SsjjFNUser user = new SsjjFNUser();
				user.uid = openId;
				user.name = "";
				user.ext = json.toString();

				mUid = openId;
				mLoginType = LOGINTYPE_QQ;
				
				// Stored lost orders are resubmitted, using the new login's tokens, before the
				// listener hears of the success.
				retrySubmitLostOrders();

				if (mUserListener != null) {
					mUserListener.onLoginSucceed(user);
				}
			}
				break;
			case 1001: { // QQ登录错误：用户主动取消QQ登录
				if (mUserListener != null) {
					mUserListener.onLoginCancel();
				}
			}
				break;
			case 1002: { // QQ登录错误：登录失败
				if (mUserListener != null) {
					mUserListener.onLoginFailed("登陆失败");
				}
			}
				break;
			case 1003: { // QQ登录错误：网络错误
				if (mUserListener != null) {
					mUserListener.onLoginFailed("网络失败");
				}
			}
				break;
			case 1004: { // QQ登录错误：手机没有安装QQ
				if (mUserListener != null) {
					Toast.makeText(_activity, "qq没有安装或者版本太低", Toast.LENGTH_SHORT).show();
					mUserListener.onLoginFailed("qq没有安装或者版本太低");
				}
			}
				break;
			case 1005: { // QQ登录错误：手机QQ不支持
				if (mUserListener != null) {
					Toast.makeText(_activity, "qq没有安装或者版本太低", Toast.LENGTH_SHORT).show();
					mUserListener.onLoginFailed("qq没有安装或者版本太低");
				}
			}
				break;
			// Refreshes the WeChat token, reports failure and marks the token invalid, so the next
			// login() goes to the selection dialog.
			case 1000: { // 没有获取到accesstoken
                WGPlatform.WGRefreshWXToken();  
				if (mUserListener != null) {
					mUserListener.onLoginFailed("NoAcessToken");
				}
				isAccessTokenInvalid = true;
			}
				break;
			// Refreshes the token and starts QQ login again directly.
			case 1007: { // 刷新token后重新拉起QQ登录
				WGPlatform.WGRefreshWXToken();
				qqLogin();
			}
				break;
			default: { // 登陆失败
				if (mUserListener != null) {
					mUserListener.onLoginFailed("");
				}
				isAccessTokenInvalid = true;
			}
				break;
			}
		} else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
			cancelLoginTimerWX();
			switch (ret.flag) {
			case -2: // 按登录方式重新发起登录
			{
				if (way == LoginWay.LOGIN_FN) {
					nextToLogin(_activity);
				} else if (way == LoginWay.LOGIN_SPECIAL_QQ) {
					qqLogin();
				} else if (way == LoginWay.LOGIN_SPECIAL_WEIXIN) {
					weixinLogin();
				}
			}
				break;
			case -1: // 网络错误
			{
				if (mUserListener != null) {
					mUserListener.onLoginFailed("网络失败");
				}
				isAccessTokenInvalid = true;
			}
				break;
			case 0: // 登陆成功
			{
				isAuthority = true;
				isAccessTokenInvalid = false;
				String openId = ret.open_id;
				String pf = ret.pf;
				String pfKey = ret.pf_key;
				String qqAccessToken = "";
				String qqPayToken = "";
				String wxAccessToken = "";
				String wxRefreshToken = "";
				// Token type 3 is the WeChat access token and type 5 the refresh token; the QQ
				// fields stay empty.
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					case 3: // 微信登陆态accesstoken
						wxAccessToken = tr.value;
						break;
					case 5: // 微信refreshtoken
						wxRefreshToken = tr.value;
						break;
					}
				}
				mUser = new FNYybUser();
				mUser.loginType = LOGINTYPE_WX;
				mUser.openId = openId;
				mUser.pf = pf;
				mUser.pfKey = pfKey;
				mUser.qqAccessToken = qqAccessToken;
				mUser.qqPayToken = qqPayToken;
				mUser.wxAccessToken = wxAccessToken;
				mUser.wxRefreshToken = wxRefreshToken;
				
				JSONObject json = new JSONObject();

				try {
					json.put("loginType", LOGINTYPE_WX);
					json.put("openId", openId);
					json.put("pf", pf);
					json.put("pfKey", pfKey);
					json.put("qqAccessToken", qqAccessToken);
					json.put("qqPayToken", qqPayToken);
					json.put("wxAccessToken", wxAccessToken);
					json.put("wxRefreshToken", wxRefreshToken);
					
					json.put("mid", MID);
					json.put("fnpid", FNConfig.fn_platformId);
					json.put("fngid", FNConfig.fn_gameId);
					
					if (!FNConfig.fn_platformId.equals(SsjjFNLogManager.fnPlatId)) {
						json.put("fnpidraw", SsjjFNLogManager.fnPlatId);
						json.put("fntagraw", SsjjFNLogManager.fnPlatTag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				SsjjFNUser user = new SsjjFNUser();
				user.uid = openId;
				user.name = "";
				user.ext = json.toString();

				mUid = openId;
				mLoginType = LOGINTYPE_WX;

				retrySubmitLostOrders();
				
				if (mUserListener != null) {
					mUserListener.onLoginSucceed(user);
				}

			}
				break;
			// The first time this flag is seen, only a token refresh is requested; if the invalid
			// flag is already set, the failure is reported instead. Either way the flag ends set,
			// so the next login() shows the selection dialog.
			case 2006: // 登录态失效
			{
				if (!isAccessTokenInvalid) {
					WGPlatform.WGRefreshWXToken();
				} else if (mUserListener != null) {
					mUserListener.onLoginFailed("");
				}
				isAccessTokenInvalid = true;
			}
				break;
			case 2000: // 微信登录错误：手机没有安装微信
			case 2001: // 微信登录错误：微信不支持
			{
				if (mUserListener != null) {
					Toast.makeText(_activity, "微信没有安装或者版本太低", Toast.LENGTH_SHORT).show();
					mUserListener.onLoginFailed("微信没有安装或者版本太低");
				}
			}
				break;
			case 2002: // 微信登录错误：用户主动取消微信登录
			{
				if (mUserListener != null) {
					mUserListener.onLoginCancel();
				}
			}
				break;
			case 2003: // 微信登录错误：用户拒绝微信登录
			{
				if (mUserListener != null) {
					mUserListener.onLoginCancel();
				}
			}
				break;
			case 2007: // 刷新微信token
				WGPlatform.WGRefreshWXToken();
				break;
			case 2004: // 没有获取到accesstoken
			{
				if (mUserListener != null) {
					mUserListener.onLoginFailed("");
				}
			}
				break;
			// Retries the stored local login, showing the waiting dialog again.
			case 2005: // 使用本地登录信息重新登录
			{
				startWaiting(_activity);
				WGPlatform.WGLoginWithLocalInfo();
			}
				break;
			case 2008:
			{
				if (mUserListener != null) {
					mUserListener.onLoginFailed("");
				}
				isAccessTokenInvalid = true;
			}
				break;
			default: // 其他登录错误
				if (mUserListener != null) {
					mUserListener.onLoginFailed("");
				}
				isAccessTokenInvalid = true;
				break;
			}
		}
	}
	
	/**
	 * Builds the selection dialog from a layout and view ids looked up by name in the app package,
	 * so those resources must exist in the game. The back key reports onLoginCancel and returns
	 * false, which leaves the cancelable dialog to handle back and close. The dialog is kept in
	 * mLoginDialog so that either login button can close it.
	 */
	private void nextToLogin(final Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int loginViewId = activity.getResources().getIdentifier(
				"fn_login_select", "layout", activity.getPackageName());
		View loginView = inflater.inflate(loginViewId, null);
		
		Dialog loginDialog = SsjjFNUtility.getDialog(activity);
		loginDialog.setCancelable(true);
		loginDialog.setContentView(loginView);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mUserListener != null) {
						mUserListener.onLoginCancel();
					} else {
						Log.e("fnsdk", "mUserListener is null");
					}
				}
				return false;
			}
		});
		loginDialog.show();
		mLoginDialog = loginDialog;

		qqLogin = (LinearLayout) loginView.findViewById(activity.getResources()
				.getIdentifier("fn_qq_login", "id", activity.getPackageName()));
		qqLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qqLogin();
			}
		});

		wxLogin = (LinearLayout) loginView.findViewById(activity.getResources()
				.getIdentifier("fn_weixin_login", "id",
						activity.getPackageName()));
		wxLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinLogin();
			}
		});
	}
	
	/**
	 * Replaces any showing waiting dialog with a new, non-cancelable one.
	 */
	public void startWaiting(Activity activity) {
        stopWaiting();
        mAutoLoginDialog = new ProgressDialog(activity);
        mAutoLoginDialog.setMessage("自动登录中...");
        mAutoLoginDialog.show();
        mAutoLoginDialog.setCancelable(false);
    }

    /**
     * The field is cleared only when the dialog was showing.
     */
    private void stopWaiting() {
        if (mAutoLoginDialog != null && mAutoLoginDialog.isShowing()) {
            mAutoLoginDialog.dismiss();
            mAutoLoginDialog = null;
        }
    }
	
	/**
	 * Runs on the UI thread and needs mUser set and unipayAPI created. It may start a lost-order
	 * retry, configures the plugin, builds the request from the user's tokens, records the
	 * in-flight order and launches pay with the callback stub chosen by isTrusteeship.
	 */
	private void nextToPay(final Activity activity, SsjjFNProduct productInfo, final String callbackInfo) {
		// 每分钟最多重新提交一次遗留订单
		long curTime = System.currentTimeMillis();
		// At most once per 60 seconds: pays at 0 s and 30 s start one retry, and a pay at 70 s
		// starts another.
		if ( curTime - lastClickPayTime > 60 * 1000) { // 每分钟
			retrySubmitLostOrders();
			lastClickPayTime = System.currentTimeMillis();
		}
		
		// 设置环境
		unipayAPI.setEnv(FNConfigYYB.env);

		// 设置米大师 offerId
		unipayAPI.setOfferId(FNConfigYYB.offerId);

		// 设置是否打印log
		unipayAPI.setLogEnable(FNConfigYYB.logEnable);
		
		// QQ users pay with the pay token and WeChat users with the access token; the session id
		// and type follow the same choice as in invokePayNotifyUrl.
		String userId = mUser.openId;
		String userKey = "";
		if (mUser.loginType == LOGINTYPE_QQ) {
			userKey = mUser.qqPayToken;
		} else {
			userKey = mUser.wxAccessToken;
		}
		String sessionId = "";
		if (mUser.loginType == LOGINTYPE_QQ) {
			sessionId = "openid";
		} else {
			sessionId = "hy_gameid";
		}
		String sessionType = "";
		if (mUser.loginType == LOGINTYPE_QQ) {
			sessionType = "kp_actoken";
		} else {
			sessionType = "wc_actoken";
		}
		String zoneId = "1";
		String pfKey = mUser.pfKey;
		String pf = mUser.pf;
		String acctType = "common";
		// The price must be a whole-number string: "6" becomes "60", which fnUnipayCallBack
		// divides by 10 again, while "6.5" makes Integer.valueOf throw.
		String saveValue = "" + (Integer.valueOf(productInfo.price) * 10);

		// The drawable "fn_pay_yuanbao" is looked up by name, and its id goes into request.resId.
		int resId = activity.getResources().getIdentifier("fn_pay_yuanbao",
				"drawable", activity.getPackageName());
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), resId);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		baos.toByteArray();

		sendEvent("pay_click", mFNSDKOrderId.split("_")[0] + "@" + productInfo.price + "@" + callbackInfo);

		// A previous order still waiting for a callback means that payment never got an answer; it
		// is reported and then replaced.
		if (mLastLostOrder != null && FNConfigYYB.isTrusteeship == false) {
			sendEvent("pay_no_cb", mLastLostOrder.orderId + "@" + mLastLostOrder.money + "@" + mLastLostOrder.callbackInfo);
		}

		LostOrder order = new LostOrder();
		order.roleId = productInfo.roleId;
		order.money = productInfo.price;
		order.orderId = mFNSDKOrderId.split("_")[0];
		order.serverId = productInfo.serverId;
		// Example: mFNSDKOrderId "12345_xyz" and product callbackInfo "abc" give orderId "12345"
		// and callbackInfo "12345_xyzSSJJabc".
		order.callbackInfo = mFNSDKOrderId + "SSJJ" + mSsjjFNProduct.callbackInfo;
		// The time also serves as the order's key for deletion and retry counting.
		order.time = System.currentTimeMillis();

		mLastLostOrder = order;
		
		UnipayGameRequest request = new UnipayGameRequest();

		request.offerId = FNConfigYYB.offerId;
		request.openId = userId;
		request.openKey = userKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = acctType;
		request.resId = resId;
		request.isCanChange = FNConfigYYB.isCanChange;
		request.saveValue = saveValue;

		LogUtil.i("userId, sessionId, sessionType, zoneId, pf, acctType===="
						+ userId + "," + sessionId + "," + sessionType + "," + zoneId + "," + pf + "," + acctType);

		// The fake stub drives fnUnipayCallBack and the lost-order path, while the trusteeship
		// stub only sends events.
		if (FNConfigYYB.isTrusteeship == false) {
			unipayAPI.LaunchPay(request, unipayStubFakeCallBack);
		} else {
			unipayAPI.LaunchPay(request, unipayStubTrusteeshipCallBack);
		}
	}
	
	/**
	 * Same pattern as startWaiting, used while waiting for the order id.
	 */
	private void startOrderWaiting(Activity activity, String msg) {
        stopOrderWaiting();
        mGetOrderIdDialog = new ProgressDialog(activity);
        mGetOrderIdDialog.setMessage(msg);
        mGetOrderIdDialog.show();
        mGetOrderIdDialog.setCancelable(false);
    }

    private void stopOrderWaiting() {
        if (mGetOrderIdDialog != null && mGetOrderIdDialog.isShowing()) {
        	mGetOrderIdDialog.dismiss();
        	mGetOrderIdDialog = null;
        }
    }
    
    /**
     * Posted through runOnUiThread, which runs it immediately when called on the UI thread.
     */
    private void cancelOrderTimer() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (orderTimer != null) {
					orderTimer.cancel();
					orderTimer = null;
				}
			}
		});
	}
	
	/**
	 * True when the whole string is digits; the empty string also matches, and a null argument
	 * makes matcher throw.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
}
